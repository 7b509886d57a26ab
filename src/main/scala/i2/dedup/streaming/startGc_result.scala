package i2.dedup.streaming

object startGc_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.startGc_result] {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("startGc_result")
  val SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.BOOL, 0)

  /**
   * Field 0 is taken only when its wire type is BOOL. An absent or mistyped field 0 leaves success
   * as None.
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
          case _ => org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
        }
        // This runs for skipped fields too, so each readFieldBegin is paired with a readFieldEnd.
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    new _root_.i2.dedup.streaming.DedupService.startGc_result(
      success = success
    )
  }

  val encoder = { (_item: DedupService.startGc_result, _oproto: org.apache.thrift.protocol.TProtocol) =>
    _item.write(_oproto)
  }

  def apply(
    success: _root_.scala.Option[Boolean] = _root_.scala.None
  ): DedupService.startGc_result =
    new DedupService.startGc_result(
      success
    )

  /**
   * Yields Some(None) when success was never set, so match on the inner Option.
   */
  def unapply(_item: DedupService.startGc_result): _root_.scala.Option[_root_.scala.Option[Boolean]] =
    if (_item == null) _root_.scala.None else _root_.scala.Some(_item.success)
}
