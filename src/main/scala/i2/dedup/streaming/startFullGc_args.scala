package i2.dedup.streaming

object startFullGc_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.startFullGc_args]{
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("startFullGc_args")

  /**
   * Any fields a caller sends are consumed and ignored; the result is always an empty args struct.
   */
  val decoder: (org.apache.thrift.protocol.TProtocol => DedupService.startFullGc_args) = (iprot: org.apache.thrift.protocol.TProtocol) => {
    var _done = false

    iprot.readStructBegin()
    while (!_done) {
      val field = iprot.readFieldBegin()
      if (field.`type` == org.apache.thrift.protocol.TType.STOP) {
        _done = true
      } else {
        // the struct has no fields, so every field read is skipped
        field.id match {
          case _ =>
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
        }
        iprot.readFieldEnd()
      }
    }
    iprot.readStructEnd()

    new DedupService.startFullGc_args(
    )
  }

  val encoder: (DedupService.startFullGc_args, org.apache.thrift.protocol.TProtocol) => Unit = (_item: DedupService.startFullGc_args, oprot: org.apache.thrift.protocol.TProtocol) => { _item.write(oprot) } 

  def apply(): DedupService.startFullGc_args = new DedupService.startFullGc_args()

  /**
   * Matches every non-null item, since there are no fields to extract.
   */
  def unapply(_item: DedupService.startFullGc_args): Boolean = _item != null
}
