package i2.dedup.streaming

object startGc_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.startGc_args] {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("startGc_args")

  val decoder = { (_iprot: org.apache.thrift.protocol.TProtocol) =>
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
        _done = true
      } else {
        // This struct declares no fields, so every incoming field is skipped by its wire type and
        // discarded.
        _field.id match {
          case _ => org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    new _root_.i2.dedup.streaming.DedupService.startGc_args(
    )
  }

  val encoder = { (_item: DedupService.startGc_args, _oproto: org.apache.thrift.protocol.TProtocol) =>
    _item.write(_oproto)
  }

  def apply(): DedupService.startGc_args =
    new DedupService.startGc_args(
    )

  /**
   * Any non-null instance matches; only null fails.
   */
  def unapply(_item: DedupService.startGc_args): Boolean = _item != null
}
