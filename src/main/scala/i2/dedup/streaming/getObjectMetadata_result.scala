package i2.dedup.streaming

object getObjectMetadata_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.getObjectMetadata_result] {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("getObjectMetadata_result")
  /**
   * Id 0 carries the return value and id 1 the ObjectNotFound exception, matching the field ids
   * the decoder below switches on.
   */
  val SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.STRUCT, 0)
  val NOTFOUND_FIELD_DESC = new org.apache.thrift.protocol.TField("notFound", org.apache.thrift.protocol.TType.STRUCT, 1)

  val decoder: (org.apache.thrift.protocol.TProtocol) => DedupService.getObjectMetadata_result = { _iprot: org.apache.thrift.protocol.TProtocol =>
    // Both start as None, so an empty struct decodes to a result with neither set; nothing here
    // rejects both being set either.
    var success: _root_.scala.Option[ObjectMetadata] = None
    var notFound: _root_.scala.Option[ObjectNotFound] = None
    var _done = false
    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      _field.`type` match {
        case org.apache.thrift.protocol.TType.STOP =>
          _done = true
        case _ =>
          _field.id match {
            case 0 =>
              _field.`type` match {
                case org.apache.thrift.protocol.TType.STRUCT =>
                  // The nested decoder reads the whole ObjectMetadata struct through its own STOP
                  // marker before readFieldEnd runs.
                  success = _root_.scala.Some(i2.dedup.streaming.ObjectMetadata.decoder(_iprot))
                case _actualType =>
                  org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _actualType)
              }
            case 1 =>
              _field.`type` match {
                case org.apache.thrift.protocol.TType.STRUCT =>
                  notFound = _root_.scala.Some(i2.dedup.streaming.ObjectNotFound.decoder(_iprot))
                case _actualType =>
                  org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _actualType)
              }
            // Any id other than 0 or 1 is skipped by its wire type so the stream stays aligned for
            // the next field.
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
          }
          _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    new DedupService.getObjectMetadata_result(
      success,
      notFound
    )
  }

  val encoder: (DedupService.getObjectMetadata_result, org.apache.thrift.protocol.TProtocol) => Unit = { (_item: DedupService.getObjectMetadata_result, _oproto: org.apache.thrift.protocol.TProtocol) =>
    _item.write(_oproto)
  }

  /**
   * Both default to None, so a bare call builds a result with neither value nor exception.
   */
  def apply(
    success: _root_.scala.Option[ObjectMetadata] = None,
    notFound: _root_.scala.Option[ObjectNotFound] = None
  ): DedupService.getObjectMetadata_result =
    new DedupService.getObjectMetadata_result(
      success,
      notFound
    )

  def unapply(_item: DedupService.getObjectMetadata_result): _root_.scala.Option[_root_.scala.Tuple2[_root_.scala.Option[ObjectMetadata], _root_.scala.Option[ObjectNotFound]]] =
    if (_item eq null) _root_.scala.None else _root_.scala.Some((_item.success, _item.notFound))
}
