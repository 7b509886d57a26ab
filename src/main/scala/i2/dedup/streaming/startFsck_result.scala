package i2.dedup.streaming

object startFsck_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.startFsck_result]{
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("startFsck_result")

  val decoder: (org.apache.thrift.protocol.TProtocol => DedupService.startFsck_result) = (iprot: org.apache.thrift.protocol.TProtocol) => {
    var _done = false

    // Every field up to STOP is still read and discarded, so the stream is left positioned after
    // this struct.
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

    new DedupService.startFsck_result(
    )
  }

  val encoder: (DedupService.startFsck_result, org.apache.thrift.protocol.TProtocol) => Unit = (_item: DedupService.startFsck_result, oprot: org.apache.thrift.protocol.TProtocol) => { _item.write(oprot) } 

  def apply(): DedupService.startFsck_result = new DedupService.startFsck_result()

  /**
   * With no fields to extract, matching only tests for non-null.
   */
  def unapply(_item: DedupService.startFsck_result): Boolean = _item != null
}
