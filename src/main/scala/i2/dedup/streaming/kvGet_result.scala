package i2.dedup.streaming

object kvGet_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.kvGet_result] with scala.Serializable {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("kvGet_result")

  val SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.STRUCT, 0)

  val decoder = { (_iprot: org.apache.thrift.protocol.TProtocol) =>
    var _field: org.apache.thrift.protocol.TField = null
    var success: _root_.scala.Option[KvGetResult] = None
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      _field = _iprot.readFieldBegin()
      if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
        _done = true
      } else {
        // Only id 0 with type STRUCT fills success. Any other id or type is skipped, leaving None,
        // so absence and mismatch look the same to callers.
        _field.id match {
          case 0 =>
            _field.`type` match {
              case org.apache.thrift.protocol.TType.STRUCT =>
                success = _root_.scala.Some(KvGetResult.decoder(_iprot))
              case _ =>
                org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
            }
          // Skipping keeps the reader aligned on fields it does not know.
          case _ =>
            org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    new DedupService.kvGet_result(
      success = success
    )
  }

  val encoder = { (_item: DedupService.kvGet_result, _oproto: org.apache.thrift.protocol.TProtocol) =>
    _item.write(_oproto)
  }

  def apply(
    success: _root_.scala.Option[KvGetResult] = None
  ): DedupService.kvGet_result =
    new DedupService.kvGet_result(
      success
    )

  /**
   * A null item gives None rather than a NullPointerException.
   */
  def unapply(_item: DedupService.kvGet_result): _root_.scala.Option[_root_.scala.Option[KvGetResult]] = {
    if (_item == null) {
      None
    } else {
      Some(_item.success)
    }
  }
}
