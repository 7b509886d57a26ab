package i2.dedup.streaming

object startPageReaperGc_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.startPageReaperGc_args] {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("startPageReaperGc_args")


  val decoder = { (_iprot: org.apache.thrift.protocol.TProtocol) =>
    var _field: org.apache.thrift.protocol.TField = null
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
        _done = true
      } else {
        // No fields are declared, so every incoming field is skipped and decoding only consumes
        // input up to STOP.
        _field.id match {
          case _ => org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    new DedupService.startPageReaperGc_args(
    )
  }

  val encoder = { (_item: DedupService.startPageReaperGc_args, _oproto: org.apache.thrift.protocol.TProtocol) =>
    _item.write(_oproto)
  }

  def apply(): DedupService.startPageReaperGc_args =
    new DedupService.startPageReaperGc_args(
    )

  /**
   * There is nothing to extract, so this is true for any non-null item.
   */
  def unapply(_item: DedupService.startPageReaperGc_args): Boolean = _item != null
}
