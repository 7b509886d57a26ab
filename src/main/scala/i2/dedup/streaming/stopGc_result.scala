package i2.dedup.streaming

object stopGc_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.stopGc_result] {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("stopGc_result")
  val SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.BOOL, 0)

  val decoder = { _iprot: org.apache.thrift.protocol.TProtocol =>
    var _field: org.apache.thrift.protocol.TField = null
    // None here means the reply had no field 0, or had it with a non-BOOL type. Decoding succeeds
    // either way.
    var success: Option[Boolean] = None
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      _field = _iprot.readFieldBegin()
      if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 0 => { /* success */
            _field.`type` match {
              case org.apache.thrift.protocol.TType.BOOL => {
                success = Some(_iprot.readBool())
              }
              case _ => {
                // A field with the wrong type is skipped rather than rejected, so the reader stays
                // lined up for the next field.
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
    new DedupService.stopGc_result(success)
  }

  val encoder = { (_item: DedupService.stopGc_result, _oproto: org.apache.thrift.protocol.TProtocol) => _item.write(_oproto) }

}
