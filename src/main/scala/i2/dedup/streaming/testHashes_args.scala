package i2.dedup.streaming

object testHashes_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.testHashes_args] {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("testHashes_args")
  val CONID_FIELD_DESC = new org.apache.thrift.protocol.TField("conid", org.apache.thrift.protocol.TType.I32, 1)
  val HASHES_FIELD_DESC = new org.apache.thrift.protocol.TField("hashes", org.apache.thrift.protocol.TType.STRING, 2)

  val decoder = { _iprot: org.apache.thrift.protocol.TProtocol =>
    var _field: org.apache.thrift.protocol.TField = null
    // A missing or wrongly typed field leaves its default here: conid 0 and hashes null. No
    // presence check follows, so an absent conid cannot be told apart from 0.
    var conid: Int = 0
    var hashes: java.nio.ByteBuffer = null
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      _field = _iprot.readFieldBegin()
      if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 => { /* conid */
            _field.`type` match {
              case org.apache.thrift.protocol.TType.I32 => {
                conid = _iprot.readI32()
              }
              case _ => {
                org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
              }
            }
          }
          case 2 => { /* hashes */
            _field.`type` match {
              case org.apache.thrift.protocol.TType.STRING => {
                // Thrift sends binary under the STRING wire type, so field 2 is read as raw bytes
                // with no charset decoding.
                hashes = _iprot.readBinary()
              }
              case _ => {
                org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
              }
            }
          }
          case _ => {
            org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
          }
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    new DedupService.testHashes_args(
      conid,
      hashes
    )
  }

  val encoder = { (_item: DedupService.testHashes_args, _oproto: org.apache.thrift.protocol.TProtocol) => _item.write(_oproto) }

}
