package i2.dedup.streaming

/**
 * Field 1 is optional here, so the decoder has no required-field check.
 */
object append_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.append_result] {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("append_result")
  val NOTFOUND_FIELD_DESC = new org.apache.thrift.protocol.TField("notFound", org.apache.thrift.protocol.TType.STRUCT, 1: Short)

  val decoder: (org.apache.thrift.protocol.TProtocol) => DedupService.append_result = {
    _iprot =>
      // Stays None unless field 1 arrives with STRUCT type, so a result without it decodes with no
      // SessionNotFound.
      var notFound: Option[SessionNotFound] = None
      var _done = false

      _iprot.readStructBegin()
      while (!_done) {
        val _field = _iprot.readFieldBegin()
        if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case 1 => { /* notFound */
              _field.`type` match {
                case org.apache.thrift.protocol.TType.STRUCT => {
                  notFound = Some(SessionNotFound.decoder(_iprot))
                }
                case _ => {
                  // A field 1 with any other wire type is skipped instead of failing, leaving
                  // notFound as None.
                  org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
                }
              }
            }
            case _ =>
              // Unknown field ids are skipped, so a peer sending extra fields does not break
              // decoding.
              org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()
      new DedupService.append_result(
        notFound = notFound)
  }

  val encoder: (DedupService.append_result, org.apache.thrift.protocol.TProtocol) => Unit = { (_item, _oprot) =>
    _item.write(_oprot)
  }

  def apply(
        notFound: Option[SessionNotFound] = None)
        : DedupService.append_result =
    new DedupService.append_result(
      notFound
    )

  def unapply(_item: DedupService.append_result): Option[Option[SessionNotFound]] =
    if (_item == null) None else Some(_item.notFound)

}
