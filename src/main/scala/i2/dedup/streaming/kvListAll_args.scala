package i2.dedup.streaming

object kvListAll_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.kvListAll_args] with scala.Serializable {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("kvListAll_args")


  val decoder = { (_iprot: org.apache.thrift.protocol.TProtocol) =>
    var _field: org.apache.thrift.protocol.TField = null

    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      _field = _iprot.readFieldBegin()
      if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
        _done = true
      } else {
        // This struct declares no fields. Every field before STOP is skipped so the whole struct
        // is still consumed.
        _field.id match {
          case _ =>
            org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    new DedupService.kvListAll_args(
    )
  }

  val encoder = { (_item: DedupService.kvListAll_args, _oproto: org.apache.thrift.protocol.TProtocol) =>
    _item.write(_oproto)
  }

  def apply(
  ): DedupService.kvListAll_args =
    new DedupService.kvListAll_args(
    )

  /**
   * With nothing to extract, the match succeeds for any non-null item.
   */
  def unapply(_item: DedupService.kvListAll_args): _root_.scala.Boolean = _item != null

}
