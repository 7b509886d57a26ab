package i2.dedup.streaming

object purgePages_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.purgePages_args] with Serializable {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("purgePages_args")

  val decoder: (org.apache.thrift.protocol.TProtocol) => DedupService.purgePages_args = { `_iprot` =>
    var _done = false
    `_iprot`.readStructBegin()
    while (!_done) {
      val _field = `_iprot`.readFieldBegin()
      if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
        _done = true
      } else {
        _field.id match {
          // No fields are declared, so every field is skipped. The loop still has to run until
          // STOP to consume the struct.
          case _ => org.apache.thrift.protocol.TProtocolUtil.skip(`_iprot`, _field.`type`)
        }
        `_iprot`.readFieldEnd()
      }
    }
    `_iprot`.readStructEnd()
    new DedupService.purgePages_args(
    )
  }

  val encoder: (DedupService.purgePages_args, org.apache.thrift.protocol.TProtocol) => Unit = { (`_item`, `_oproto`) =>
    `_item`.write(`_oproto`)
  }

  def apply(): DedupService.purgePages_args = new DedupService.purgePages_args(
  )

  /**
   * With no fields to extract, a match succeeds for any non-null item.
   */
  def unapply(_item: DedupService.purgePages_args): _root_.scala.Boolean = _item ne null
}
