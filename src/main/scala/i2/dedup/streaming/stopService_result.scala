package i2.dedup.streaming

object stopService_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.stopService_result] {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("stopService_result")

  val decoder = { _iprot: org.apache.thrift.protocol.TProtocol =>
    var _field: org.apache.thrift.protocol.TField = null
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      _field = _iprot.readFieldBegin()
      if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case _ => {
            org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
          }
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    // The result carries no value. Any fields present were read above and discarded, so the reply
    // always decodes to the same empty result.
    new DedupService.stopService_result()
  }

  val encoder = { (_item: DedupService.stopService_result, _oproto: org.apache.thrift.protocol.TProtocol) => _item.write(_oproto) }

}
