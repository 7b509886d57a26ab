package i2.dedup.streaming

object close_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.close_args] {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("close_args")
  val CONID_FIELD_DESC = new org.apache.thrift.protocol.TField("conid", org.apache.thrift.protocol.TType.I32, 1: Short)

  val decoder: (org.apache.thrift.protocol.TProtocol) => DedupService.close_args = {
    _iprot =>
      // Defaults to 0, so a missing conid, or one sent with a non-I32 type, decodes as 0 rather
      // than raising an error.
      var conid: Int = 0
      var _done = false

      _iprot.readStructBegin()
      while (!_done) {
        val _field = _iprot.readFieldBegin()
        if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case 1 => { /* conid */
              _field.`type` match {
                case org.apache.thrift.protocol.TType.I32 => {
                  conid = _iprot.readI32()
                }
                case _ => {
                  // A field 1 with the wrong wire type is skipped, leaving conid at 0.
                  org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
                }
              }
            }
            case _ =>
              // Unknown ids are skipped so extra fields from a peer do not break decoding.
              org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()
      new DedupService.close_args(
        conid = conid)
  }

  val encoder: (DedupService.close_args, org.apache.thrift.protocol.TProtocol) => Unit = { (_item, _oprot) =>
    _item.write(_oprot)
  }

  def apply(
        conid: Int)
        : DedupService.close_args =
    new DedupService.close_args(
      conid
    )

  def unapply(_item: DedupService.close_args): Option[Int] =
    // A null value yields None, so a pattern match on null fails instead of throwing.
    if (_item == null) None else Some(_item.conid)

}
