package i2.dedup.streaming

/**
 * Codec for the stopGc call arguments, which carry no fields.
 */
object stopGc_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.stopGc_args] {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("stopGc_args")

  // The struct has no fields; everything up to STOP is skipped.
  val decoder: org.apache.thrift.protocol.TProtocol => DedupService.stopGc_args = { (_iprot: org.apache.thrift.protocol.TProtocol) =>
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      _field.`type` match {
        case org.apache.thrift.protocol.TType.STOP =>
          _done = true
        case _ =>
          _field.id match {
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
          }
          // The STOP marker takes no readFieldEnd, so it runs only after a real field.
          _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    // Whatever was skipped is discarded, so the result is always an empty instance.
    new DedupService.stopGc_args(
    )
  }

  val encoder: (DedupService.stopGc_args, org.apache.thrift.protocol.TProtocol) => Unit = { (_item: DedupService.stopGc_args, _oproto: org.apache.thrift.protocol.TProtocol) => _item.write(_oproto) }
}
