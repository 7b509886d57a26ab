package i2.dedup.streaming

object kvClear_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.kvClear_result] with scala.Serializable {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("kvClear_result")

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
        // Field 0 carries the call's return value. If it arrives with a type other than STRUCT, it
        // is skipped and success stays None.
        _field.id match {
          case 0 =>
            _field.`type` match {
              case org.apache.thrift.protocol.TType.STRUCT =>
                success = _root_.scala.Some(KvGetResult.decoder(_iprot))
              case _ =>
                org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
            }
          // Unknown field ids are skipped so the reader stays aligned with the stream and fields
          // from a newer peer do not break decoding.
          case _ =>
            org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    new DedupService.kvClear_result(
      success = success
    )
  }

  val encoder = { (_item: DedupService.kvClear_result, _oproto: org.apache.thrift.protocol.TProtocol) =>
    _item.write(_oproto)
  }

  def apply(
    success: _root_.scala.Option[KvGetResult] = None
  ): DedupService.kvClear_result =
    new DedupService.kvClear_result(
      success
    )

  def unapply(_item: DedupService.kvClear_result): _root_.scala.Option[_root_.scala.Option[KvGetResult]] = {
    // A null item yields None, so a pattern match fails instead of throwing.
    if (_item == null) {
      None
    } else {
      Some(_item.success)
    }
  }
}
