package i2.dedup.streaming

object startPageReaperGc_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.startPageReaperGc_result] {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("startPageReaperGc_result")
  val SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.BOOL, 0)

  val decoder = { (_iprot: org.apache.thrift.protocol.TProtocol) =>
    var _field: org.apache.thrift.protocol.TField = null
    var success: Option[Boolean] = None
    var _done = false

    _iprot.readStructBegin()
    // The loop stops at STOP, and fields with other ids are skipped, so a peer sending extra
    // fields still decodes.
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
        _done = true
      } else {
        _field.id match {
          // Field 0 holds the return value, and only a BOOL is read; any other type is skipped and
          // success stays None.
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

    new DedupService.startPageReaperGc_result(
      success = success
    )
  }

  val encoder = { (_item: DedupService.startPageReaperGc_result, _oproto: org.apache.thrift.protocol.TProtocol) =>
    _item.write(_oproto)
  }

  def apply(
    success: Option[Boolean] = None
  ): DedupService.startPageReaperGc_result =
    new DedupService.startPageReaperGc_result(
      success
    )

  def unapply(_item: DedupService.startPageReaperGc_result): Option[Option[Boolean]] =
    // A null item gives None, not Some(None).
    if (_item == null) None else Some(_item.success)
}
