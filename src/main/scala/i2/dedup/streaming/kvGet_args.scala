package i2.dedup.streaming

object kvGet_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.kvGet_args] with scala.Serializable {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("kvGet_args")

  val KEY_FIELD_DESC = new org.apache.thrift.protocol.TField("key", org.apache.thrift.protocol.TType.STRING, 1)

  val decoder = { (_iprot: org.apache.thrift.protocol.TProtocol) =>
    var _field: org.apache.thrift.protocol.TField = null
    // Key stays null if field 1 is missing or is not a STRING. Nothing here rejects that.
    var key: String = null
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      _field = _iprot.readFieldBegin()
      if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 =>
            _field.`type` match {
              case org.apache.thrift.protocol.TType.STRING =>
                key = _iprot.readString()
              case _ =>
                org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
            }
          // Unknown ids are skipped so the stream stays aligned past fields this side does not
          // define.
          case _ =>
            org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    new DedupService.kvGet_args(
      key = key
    )
  }

  val encoder = { (_item: DedupService.kvGet_args, _oproto: org.apache.thrift.protocol.TProtocol) =>
    _item.write(_oproto)
  }

  def apply(
    key: String
  ): DedupService.kvGet_args =
    new DedupService.kvGet_args(
      key
    )

  /**
   * A null item yields None, so the match fails instead of throwing.
   */
  def unapply(_item: DedupService.kvGet_args): _root_.scala.Option[String] = {
    if (_item == null) {
      None
    } else {
      Some(_item.key)
    }
  }
}
