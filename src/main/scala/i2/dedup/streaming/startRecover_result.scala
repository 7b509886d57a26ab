package i2.dedup.streaming

/**
 * Codec for the startRecover reply: id 0 holds the I32 return value and ids 1, 2, 3 and 5 hold the
 * declared exceptions.
 */
object startRecover_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.startRecover_result] {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("startRecover_result")
  val SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.I32, 0)
  val TOOMANYSESSIONS_FIELD_DESC = new org.apache.thrift.protocol.TField("tooManySessions", org.apache.thrift.protocol.TType.STRUCT, 1)
  val NOTFOUND_FIELD_DESC = new org.apache.thrift.protocol.TField("notFound", org.apache.thrift.protocol.TType.STRUCT, 2)
  val CHUNKNOTFOUND_FIELD_DESC = new org.apache.thrift.protocol.TField("chunkNotFound", org.apache.thrift.protocol.TType.STRUCT, 3)
  /**
   * Ids jump from 3 to 5, so a field with id 4 has no case below and is skipped like any unknown
   * id.
   */
  val DATACORRUPTIONEXCEPTION_FIELD_DESC = new org.apache.thrift.protocol.TField("dataCorruptionException", org.apache.thrift.protocol.TType.STRUCT, 5)

  // Unknown fields and fields of an unexpected type are skipped.
  val decoder: org.apache.thrift.protocol.TProtocol => DedupService.startRecover_result = { (_iprot: org.apache.thrift.protocol.TProtocol) =>
    // All slots start as None and stay None if their field never arrives; nothing here checks that
    // exactly one is set.
    var success: _root_.scala.Option[Int] = _root_.scala.None
    var tooManySessions: _root_.scala.Option[TooManySessionsException] = _root_.scala.None
    var notFound: _root_.scala.Option[ObjectNotFound] = _root_.scala.None
    var chunkNotFound: _root_.scala.Option[ChunkNotFoundException] = _root_.scala.None
    var dataCorruptionException: _root_.scala.Option[DataCorruptionException] = _root_.scala.None
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      _field.`type` match {
        case org.apache.thrift.protocol.TType.STOP =>
          _done = true
        case _ =>
          _field.id match {
            // If an id repeats on the wire, the later value overwrites the earlier one.
            case 0 => {
              /* SUCCESS_FIELD_DESC */
              _field.`type` match {
                case org.apache.thrift.protocol.TType.I32 => {
                  success = _root_.scala.Some(_iprot.readI32())
                }
                case _ =>
                  org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
              }
            }
            case 1 => {
              /* TOOMANYSESSIONS_FIELD_DESC */
              _field.`type` match {
                case org.apache.thrift.protocol.TType.STRUCT => {
                  tooManySessions = _root_.scala.Some(TooManySessionsException.decoder(_iprot))
                }
                case _ =>
                  org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
              }
            }
            case 2 => {
              /* NOTFOUND_FIELD_DESC */
              _field.`type` match {
                case org.apache.thrift.protocol.TType.STRUCT => {
                  notFound = _root_.scala.Some(ObjectNotFound.decoder(_iprot))
                }
                case _ =>
                  org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
              }
            }
            case 3 => {
              /* CHUNKNOTFOUND_FIELD_DESC */
              _field.`type` match {
                case org.apache.thrift.protocol.TType.STRUCT => {
                  chunkNotFound = _root_.scala.Some(ChunkNotFoundException.decoder(_iprot))
                }
                case _ =>
                  org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
              }
            }
            case 5 => {
              /* DATACORRUPTIONEXCEPTION_FIELD_DESC */
              _field.`type` match {
                case org.apache.thrift.protocol.TType.STRUCT => {
                  dataCorruptionException = _root_.scala.Some(DataCorruptionException.decoder(_iprot))
                }
                case _ =>
                  org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
              }
            }
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
          }
          // Only reached for non-STOP fields, so each readFieldBegin that returned a real field
          // gets exactly one readFieldEnd.
          _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    // Arguments go in field-id order (0, 1, 2, 3, 5) to match the constructor's parameters.
    new DedupService.startRecover_result(
      success,
      tooManySessions,
      notFound,
      chunkNotFound,
      dataCorruptionException
    )
  }

  /**
   * Encoding is left to the struct's own write, which must use the same ids and types the decoder
   * matches on.
   */
  val encoder: (DedupService.startRecover_result, org.apache.thrift.protocol.TProtocol) => Unit = { (_item: DedupService.startRecover_result, _oproto: org.apache.thrift.protocol.TProtocol) => _item.write(_oproto) }
}
