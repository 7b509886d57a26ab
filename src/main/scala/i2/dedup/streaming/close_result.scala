package i2.dedup.streaming

object close_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.close_result] {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("close_result")
  val NOTFOUND_FIELD_DESC = new org.apache.thrift.protocol.TField("notFound", org.apache.thrift.protocol.TType.STRUCT, 1: Short)

  val decoder: (org.apache.thrift.protocol.TProtocol) => DedupService.close_result = {
    _iprot =>
      // Stays None unless field 1 arrives as a struct, so a result without it carries no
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
                  // Field 1 sent with a non-STRUCT type is skipped rather than rejected, keeping
                  // notFound as None.
                  org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
                }
              }
            }
            case _ =>
              // Any other field id is skipped, so decoding tolerates fields this struct does not
              // declare.
              org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()
      new DedupService.close_result(
        notFound = notFound)
  }

  val encoder: (DedupService.close_result, org.apache.thrift.protocol.TProtocol) => Unit = { (_item, _oprot) =>
    _item.write(_oprot)
  }

  def apply(
        notFound: Option[SessionNotFound] = None)
        : DedupService.close_result =
    new DedupService.close_result(
      notFound
    )

  def unapply(_item: DedupService.close_result): Option[Option[SessionNotFound]] =
    // A null value yields None, so a pattern match on null fails instead of throwing.
    if (_item == null) None else Some(_item.notFound)

}
