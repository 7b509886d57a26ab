package i2.dedup.streaming

import com.twitter.scrooge.ThriftStructCodec
import org.apache.thrift.protocol.{TField, TProtocol, TProtocolUtil, TStruct, TType}

/**
 * Codec for the reply struct. The value travels as field id 0, named success, as declared in
 * SUCCESS_FIELD_DESC.
 */
object kvListAll_result extends ThriftStructCodec[kvListAll_result] {
  val STRUCT_DESC = new TStruct("kvListAll_result")
  val SUCCESS_FIELD_DESC = new TField("success", TType.STRUCT, 0)

  val decoder: (TProtocol) => kvListAll_result = { (_iprot: TProtocol) =>
    var _field: TField = null
    var success: _root_.scala.Option[KvListResult] = _root_.scala.None
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      _field = _iprot.readFieldBegin()
      // A STOP field ends the struct. Every other field is either read or skipped, so the stream
      // stays aligned.
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 0 => {
            _field.`type` match {
              case TType.STRUCT => {
                success = _root_.scala.Some(KvListResult.decoder(_iprot))
              }
              // If field 0 arrives with a non-struct type, it is skipped rather than failing, and
              // success stays None.
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case _ =>
            TProtocolUtil.skip(_iprot, _field.`type`)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    new kvListAll_result(success)
  }

  val encoder: (kvListAll_result, TProtocol) => Unit = { (_item: kvListAll_result, _oprot: TProtocol) =>
    _item.write(_oprot)
  }

  def apply(success: _root_.scala.Option[KvListResult] = None): kvListAll_result =
    new kvListAll_result(
      success
    )

  def unapply(_item: kvListAll_result): _root_.scala.Option[_root_.scala.Option[KvListResult]] =
    // A null item yields None instead of throwing.
    if (_item eq null) _root_.scala.None else _root_.scala.Some(_item.success)
}
