package i2.dedup.streaming

object startPageLevelGc_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.startPageLevelGc_args] {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("startPageLevelGc_args")

  val decoder = { (_iprot: org.apache.thrift.protocol.TProtocol) =>
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
        _done = true
      } else {
        // No field ids are declared, so anything the sender includes is skipped and the decoded
        // value is always empty.
        _field.id match {
          case _ => org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    new _root_.i2.dedup.streaming.DedupService.startPageLevelGc_args(
    )
  }

  val encoder = { (_item: DedupService.startPageLevelGc_args, _oproto: org.apache.thrift.protocol.TProtocol) =>
    _item.write(_oproto)
  }

  def apply(): DedupService.startPageLevelGc_args =
    new DedupService.startPageLevelGc_args(
    )

  /**
   * Matches every non-null instance, since the struct carries no fields to extract.
   */
  def unapply(_item: DedupService.startPageLevelGc_args): Boolean = _item != null
}
