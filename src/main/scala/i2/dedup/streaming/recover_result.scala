package i2.dedup.streaming

import com.twitter.scrooge.ThriftStructCodec
import java.nio.ByteBuffer
import org.apache.thrift.protocol._


object recover_result extends ThriftStructCodec[DedupService.recover_result] {
  val STRUCT_DESC = new TStruct("recover_result")
  val SUCCESS_FIELD_DESC = new TField("success", TType.STRING, 0)
  val NOTFOUND_FIELD_DESC = new TField("notFound", TType.STRUCT, 1)
  /**
   * Ids are 0, 1 and 3; id 2 is not declared, so it falls to the catch-all skip.
   */
  val DATACORRUPTIONEXCEPTION_FIELD_DESC = new TField("dataCorruptionException", TType.STRUCT, 3)

  val decoder: TProtocol => DedupService.recover_result = { (_iprot: TProtocol) =>
    var _field: TField = null
    // Each outcome is optional and decoded independently; nothing here stops more than one from
    // being set, and a repeated id keeps the last value.
    var success: _root_.scala.Option[ByteBuffer] = _root_.scala.None
    var notFound: _root_.scala.Option[SessionNotFound] = _root_.scala.None
    var dataCorruptionException: _root_.scala.Option[DataCorruptionException] = _root_.scala.None
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 0 =>
            _field.`type` match {
              case TType.STRING =>
                success = _root_.scala.Some(_iprot.readBinary())
              case _ =>
                TProtocolUtil.skip(_iprot, _field.`type`)
            }
          case 1 =>
            _field.`type` match {
              case TType.STRUCT =>
                // The nested decoder consumes the inner struct through its own STOP marker,
                // leaving the stream at the next outer field.
                notFound = _root_.scala.Some(SessionNotFound.decoder(_iprot))
              case _ =>
                TProtocolUtil.skip(_iprot, _field.`type`)
            }
          case 3 =>
            _field.`type` match {
              case TType.STRUCT =>
                dataCorruptionException = _root_.scala.Some(DataCorruptionException.decoder(_iprot))
              case _ =>
                TProtocolUtil.skip(_iprot, _field.`type`)
            }
          case _ =>
            TProtocolUtil.skip(_iprot, _field.`type`)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    new DedupService.recover_result(
      success = success,
      notFound = notFound,
      dataCorruptionException = dataCorruptionException
    )
  }

  val encoder: (DedupService.recover_result, TProtocol) => Unit = { (_item: DedupService.recover_result, _oprot: TProtocol) =>
    _item.write(_oprot)
  }

}
