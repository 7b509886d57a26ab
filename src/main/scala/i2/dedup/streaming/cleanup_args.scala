package i2.dedup.streaming

object cleanup_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.cleanup_args] {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("cleanup_args")


  val decoder: (org.apache.thrift.protocol.TProtocol) => DedupService.cleanup_args = { _iprot =>
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
        _done = true
      } else {
        _field.id match {
          // This struct declares no fields, so every field read is skipped; only the STOP marker
          // ends the loop.
          case _ =>
            org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    new DedupService.cleanup_args(
    )
  }

  val encoder: (DedupService.cleanup_args, org.apache.thrift.protocol.TProtocol) => Unit = { (_item, _oprot) =>
    _item.write(_oprot)
  }

  def apply(): DedupService.cleanup_args =
    new DedupService.cleanup_args(
    )

  /**
   * There is nothing to extract, so any non-null value matches.
   */
  def unapply(_item: DedupService.cleanup_args): Boolean = _item != null
}
