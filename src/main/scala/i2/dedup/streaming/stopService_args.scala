package i2.dedup.streaming

object stopService_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.stopService_args] {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("stopService_args")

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
          // This struct declares no fields, so every incoming field is skipped. That keeps the
          // stream positioned correctly when the sender adds fields this side does not know.
          case _ => {
            org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
          }
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    new DedupService.stopService_args()
  }

  val encoder = { (_item: DedupService.stopService_args, _oproto: org.apache.thrift.protocol.TProtocol) => _item.write(_oproto) }

}
