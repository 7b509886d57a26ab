package i2.dedup.streaming

/**
 * Codec for the stopFsck reply, which has no return value or declared exceptions.
 */
object stopFsck_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.stopFsck_result] {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("stopFsck_result")

  // The struct has no fields; everything up to STOP is skipped.
  val decoder: org.apache.thrift.protocol.TProtocol => DedupService.stopFsck_result = { (_iprot: org.apache.thrift.protocol.TProtocol) =>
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
          // Paired only with real fields, since the STOP marker takes no readFieldEnd.
          _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    // Skipped fields are not kept, so decoding always yields an empty instance.
    new DedupService.stopFsck_result(
    )
  }

  val encoder: (DedupService.stopFsck_result, org.apache.thrift.protocol.TProtocol) => Unit = { (_item: DedupService.stopFsck_result, _oproto: org.apache.thrift.protocol.TProtocol) => _item.write(_oproto) }
}
