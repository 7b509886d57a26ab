package i2.dedup.streaming

object startFullGc_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.startFullGc_result] {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("startFullGc_result")
  val SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.BOOL, 0)

  /**
   * Reads fields until STOP. If no BOOL field 0 arrives, success stays None, so an empty struct
   * decodes to a result with no value.
   */
  val decoder = { (_iprot: org.apache.thrift.protocol.TProtocol) =>
    var success: _root_.scala.Option[Boolean] = _root_.scala.None
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 0 => { /* success */
            _field.`type` match {
              case org.apache.thrift.protocol.TType.BOOL => {
                success = _root_.scala.Some(_iprot.readBool())
              }
              // a success field of another type is skipped
              case _ => org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          // Unknown field ids are consumed and dropped by their wire type, so extra fields from a
          // writer do not break the read.
          case _ => org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    new _root_.i2.dedup.streaming.DedupService.startFullGc_result(
      success = success
    )
  }

  val encoder = { (_item: DedupService.startFullGc_result, _oproto: org.apache.thrift.protocol.TProtocol) =>
    _item.write(_oproto)
  }

  def apply(
    success: _root_.scala.Option[Boolean] = _root_.scala.None
  ): DedupService.startFullGc_result =
    new DedupService.startFullGc_result(
      success
    )

  /**
   * Gives None only for a null item. A result whose success is None still matches, as Some(None).
   */
  def unapply(_item: DedupService.startFullGc_result): _root_.scala.Option[_root_.scala.Option[Boolean]] =
    if (_item == null) _root_.scala.None else _root_.scala.Some(_item.success)
}
