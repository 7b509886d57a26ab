package i2.dedup.streaming

object cleanup_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.cleanup_result] {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("cleanup_result")


  val decoder: (org.apache.thrift.protocol.TProtocol) => DedupService.cleanup_result = { _iprot =>
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
        _done = true
      } else {
        _field.id match {
          // With no declared fields, every incoming field is skipped; the loop ends only on STOP.
          case _ =>
            org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    new DedupService.cleanup_result(
    )
  }

  val encoder: (DedupService.cleanup_result, org.apache.thrift.protocol.TProtocol) => Unit = { (_item, _oprot) =>
    _item.write(_oprot)
  }

  def apply(): DedupService.cleanup_result =
    new DedupService.cleanup_result(
    )

  /**
   * Any non-null instance matches, since there are no fields to extract.
   */
  def unapply(_item: DedupService.cleanup_result): Boolean = _item != null
}
