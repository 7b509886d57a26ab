package i2.dedup.streaming

object startRecover_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.startRecover_args] {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("startRecover_args")
  val FILENAME_FIELD_DESC = new org.apache.thrift.protocol.TField("filename", org.apache.thrift.protocol.TType.STRING, 1)

  val decoder = { (_iprot: org.apache.thrift.protocol.TProtocol) =>
    var _field: org.apache.thrift.protocol.TField = null
    // This stays null if field 1 is absent or not a STRING, and the struct is built anyway without
    // a check.
    var filename: String = null
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 => { /* filename */
            // A value of the wrong type is skipped rather than read, so the next readFieldBegin
            // starts at a field header.
            _field.`type` match {
              case org.apache.thrift.protocol.TType.STRING => {
                filename = _iprot.readString()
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

    new DedupService.startRecover_args(
      filename = filename
    )
  }

  val encoder = { (_item: DedupService.startRecover_args, _oproto: org.apache.thrift.protocol.TProtocol) =>
    _item.write(_oproto)
  }

  def unapply(_item: DedupService.startRecover_args): Option[String] =
    // A non-null item whose filename is null gives Some(null), not None.
    if (_item == null) None else Some(_item.filename)

  def apply(
    filename: String
  ): DedupService.startRecover_args =
    new DedupService.startRecover_args(
      filename
    )
}
