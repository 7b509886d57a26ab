package i2.dedup.streaming

object getObjectMetadata_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.getObjectMetadata_args] {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("getObjectMetadata_args")
  val FILENAME_FIELD_DESC = new org.apache.thrift.protocol.TField("filename", org.apache.thrift.protocol.TType.STRING, 1)

  val decoder: (org.apache.thrift.protocol.TProtocol) => DedupService.getObjectMetadata_args = { _iprot: org.apache.thrift.protocol.TProtocol =>
    // Stays null if field 1 never arrives or arrives with a type other than STRING; no error is
    // raised for a missing filename.
    var filename: _root_.scala.Predef.String = null
    var _done = false
    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      _field.`type` match {
        case org.apache.thrift.protocol.TType.STOP =>
          _done = true
        case _ =>
          _field.id match {
            case 1 =>
              _field.`type` match {
                case org.apache.thrift.protocol.TType.STRING =>
                  filename = _iprot.readString()
                // A known id with the wrong wire type is consumed and dropped rather than failing,
                // which leaves the filename null.
                case _actualType =>
                  org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _actualType)
              }
            case _ =>
              // Ids other than 1 are skipped by type, so extra fields from a peer don't stop
              // decoding.
              org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
          }
          _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    new DedupService.getObjectMetadata_args(
      filename
    )
  }

  val encoder: (DedupService.getObjectMetadata_args, org.apache.thrift.protocol.TProtocol) => Unit = { (_item: DedupService.getObjectMetadata_args, _oproto: org.apache.thrift.protocol.TProtocol) =>
    _item.write(_oproto)
  }

  def apply(filename: _root_.scala.Predef.String): DedupService.getObjectMetadata_args =
    new DedupService.getObjectMetadata_args(
      filename
    )

  def unapply(_item: DedupService.getObjectMetadata_args): _root_.scala.Option[_root_.scala.Predef.String] =
    if (_item eq null) _root_.scala.None else _root_.scala.Some(_item.filename)
}
