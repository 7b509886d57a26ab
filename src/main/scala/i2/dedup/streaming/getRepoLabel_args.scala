package i2.dedup.streaming

object getRepoLabel_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.getRepoLabel_args] {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("getRepoLabel_args")

  /**
   * The call takes no arguments; any fields present are skipped by type until STOP, so extra
   * fields from a peer are tolerated.
   */
  val decoder: (org.apache.thrift.protocol.TProtocol) => DedupService.getRepoLabel_args = { _iprot: org.apache.thrift.protocol.TProtocol =>
    var _done = false
    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      _field.`type` match {
        case org.apache.thrift.protocol.TType.STOP =>
          _done = true
        case _actualType =>
          org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _actualType)
          _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    new DedupService.getRepoLabel_args()
  }

  val encoder: (DedupService.getRepoLabel_args, org.apache.thrift.protocol.TProtocol) => Unit = { (_item: DedupService.getRepoLabel_args, _oproto: org.apache.thrift.protocol.TProtocol) =>
    _item.write(_oproto)
  }

  def apply(): DedupService.getRepoLabel_args =
    new DedupService.getRepoLabel_args(
    )

  /**
   * Only null fails the match, since there are no fields to extract.
   */
  def unapply(_item: DedupService.getRepoLabel_args): _root_.scala.Boolean = _item ne null
}
