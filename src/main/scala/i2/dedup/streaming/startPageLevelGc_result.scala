package i2.dedup.streaming

/**
 * Codec for the result of startPageLevelGc, whose single return value travels as field 0.
 */
object startPageLevelGc_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.startPageLevelGc_result] {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("startPageLevelGc_result")
  val SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.BOOL, 0)

  val decoder = { (_iprot: org.apache.thrift.protocol.TProtocol) =>
    var _field: org.apache.thrift.protocol.TField = null
    var success: Option[Boolean] = None
    var _done = false

    _iprot.readStructBegin()
    // Fields are read until STOP, and unknown ids are skipped, so extra fields from a peer are
    // ignored.
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
        _done = true
      } else {
        _field.id match {
          // A field 0 that is not BOOL is skipped, so success stays None instead of decoding
          // failing.
          case 0 => { /* success */
            _field.`type` match {
              case org.apache.thrift.protocol.TType.BOOL => {
                success = Some(_iprot.readBool())
              }
              case _ => org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case _ => org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    new DedupService.startPageLevelGc_result(
      success = success
    )
  }

  val encoder = { (_item: DedupService.startPageLevelGc_result, _oproto: org.apache.thrift.protocol.TProtocol) =>
    _item.write(_oproto)
  }

  def apply(
    success: Option[Boolean] = None
  ): DedupService.startPageLevelGc_result =
    new DedupService.startPageLevelGc_result(
      success
    )

  def unapply(_item: DedupService.startPageLevelGc_result): Option[Option[Boolean]] =
    // A null item gives None, so a null match falls through instead of throwing.
    if (_item == null) None else Some(_item.success)
}
