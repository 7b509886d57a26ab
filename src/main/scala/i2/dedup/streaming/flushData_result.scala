package i2.dedup.streaming

object flushData_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.flushData_result] {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("flushData_result")

  /**
   * The result has no fields, so any field read here is skipped by its wire type until the STOP
   * marker, and an empty struct decodes normally.
   */
  val decoder: (org.apache.thrift.protocol.TProtocol) => DedupService.flushData_result = { _iprot: org.apache.thrift.protocol.TProtocol =>
    var _field: org.apache.thrift.protocol.TField = null
    var _done = false
    _iprot.readStructBegin()
    while (!_done) {
      _field = _iprot.readFieldBegin()
      _field.`type` match {
        case org.apache.thrift.protocol.TType.STOP =>
          _done = true
        case _actualType =>
          org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _actualType)
          _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    new DedupService.flushData_result()
  }

  val encoder: (DedupService.flushData_result, org.apache.thrift.protocol.TProtocol) => Unit = { (_item: DedupService.flushData_result, _oproto: org.apache.thrift.protocol.TProtocol) =>
    _item.write(_oproto)
  }

  def apply(): DedupService.flushData_result =
    new DedupService.flushData_result(
    )

  /**
   * With no fields to extract, the match succeeds for any non-null instance and fails only for
   * null.
   */
  def unapply(_item: DedupService.flushData_result): _root_.scala.Boolean = _item ne null
}
