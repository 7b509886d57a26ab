package i2.dedup.streaming

/**
 * Codec for the stopFsck call arguments, which carry no fields.
 */
object stopFsck_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.stopFsck_args] {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("stopFsck_args")

  // The struct has no fields; everything up to STOP is skipped.
  val decoder: org.apache.thrift.protocol.TProtocol => DedupService.stopFsck_args = { (_iprot: org.apache.thrift.protocol.TProtocol) =>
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
          // The STOP marker has no matching end call, so readFieldEnd is paired only with real
          // fields.
          _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    // Any fields skipped above are dropped, so the result is always an empty instance.
    new DedupService.stopFsck_args(
    )
  }

  val encoder: (DedupService.stopFsck_args, org.apache.thrift.protocol.TProtocol) => Unit = { (_item: DedupService.stopFsck_args, _oproto: org.apache.thrift.protocol.TProtocol) => _item.write(_oproto) }
}
