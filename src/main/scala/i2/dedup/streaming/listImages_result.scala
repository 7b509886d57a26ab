package i2.dedup.streaming

/**
 * Codec for the listImages reply. Field id 0 holds the return value, and the encoder delegates to
 * the item's own write.
 */
object listImages_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.listImages_result] with Serializable {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("listImages_result")
  val SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.LIST, 0)

  val decoder: (org.apache.thrift.protocol.TProtocol) => DedupService.listImages_result = { `_iprot` =>
    // Stays None when field 0 is absent or arrives with a type other than LIST.
    var success: _root_.scala.Option[_root_.scala.Seq[String]] = _root_.scala.None
    var _done = false
    `_iprot`.readStructBegin()
    while (!_done) {
      val _field = `_iprot`.readFieldBegin()
      if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 0 => {
            _field.`type` match {
              case org.apache.thrift.protocol.TType.LIST => {
                success = _root_.scala.Some({
                  val _list = `_iprot`.readListBegin()
                  // Pre-sized from the element count read off the wire. Exactly that many strings
                  // are read before readListEnd.
                  val _rv = new _root_.scala.collection.mutable.ArrayBuffer[String](_list.size)
                  var _i = 0
                  while (_i < _list.size) {
                    _rv += {
                      `_iprot`.readString()
                    }
                    _i += 1
                  }
                  `_iprot`.readListEnd()
                  _rv.toSeq
                })
              }
              case _ => org.apache.thrift.protocol.TProtocolUtil.skip(`_iprot`, _field.`type`)
            }
          }
          // Unknown field ids are skipped, not rejected, so a peer sending extra fields still
          // decodes.
          case _ => org.apache.thrift.protocol.TProtocolUtil.skip(`_iprot`, _field.`type`)
        }
        `_iprot`.readFieldEnd()
      }
    }
    `_iprot`.readStructEnd()
    new DedupService.listImages_result(
      success = success
    )
  }

  val encoder: (DedupService.listImages_result, org.apache.thrift.protocol.TProtocol) => Unit = { (`_item`, `_oproto`) =>
    `_item`.write(`_oproto`)
  }

  def apply(
    success: _root_.scala.Option[_root_.scala.Seq[String]] = _root_.scala.None
  ): DedupService.listImages_result = new DedupService.listImages_result(
    success
  )

  def unapply(_item: DedupService.listImages_result): _root_.scala.Option[_root_.scala.Option[_root_.scala.Seq[String]]] =
    if (_item eq null) _root_.scala.None else _root_.scala.Some(_item.success)
}
