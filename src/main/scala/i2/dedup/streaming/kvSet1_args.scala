package i2.dedup.streaming

import com.twitter.scrooge.ThriftStructCodec
import org.apache.thrift.protocol.{TField, TProtocol, TProtocolUtil, TStruct, TType}

object kvSet1_args extends ThriftStructCodec[kvSet1_args] {
  val STRUCT_DESC = new TStruct("kvSet1_args")
  val KEY_FIELD_DESC = new TField("key", TType.STRING, 1)
  val VALUE_FIELD_DESC = new TField("value", TType.STRING, 2)

  val decoder: (TProtocol) => kvSet1_args = { (_iprot: TProtocol) =>
    var _field: TField = null
    // Both fields start as null and stay null if they are absent from the input. The decoder never
    // rejects a missing field.
    var key: _root_.scala.Predef.String = null
    var value: _root_.java.nio.ByteBuffer = null
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 => {
            _field.`type` match {
              case TType.STRING => {
                // If id 1 appears more than once, the last value read wins.
                key = _iprot.readString()
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 2 => {
            _field.`type` match {
              case TType.STRING => {
                // The value is read as binary, not as a string, so arbitrary bytes survive
                // decoding.
                value = _iprot.readBinary()
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          // Unknown field ids are skipped, so input carrying extra fields still decodes.
          case _ =>
            TProtocolUtil.skip(_iprot, _field.`type`)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    new kvSet1_args(key, value)
  }

  val encoder: (kvSet1_args, TProtocol) => Unit = { (_item: kvSet1_args, _oprot: TProtocol) =>
    _item.write(_oprot)
  }

  def apply(key: _root_.scala.Predef.String, value: _root_.java.nio.ByteBuffer): kvSet1_args =
    new kvSet1_args(key, value)

  def unapply(_item: kvSet1_args): _root_.scala.Option[(_root_.scala.Predef.String, _root_.java.nio.ByteBuffer)] =
    if (_item eq null) _root_.scala.None else _root_.scala.Some((_item.key, _item.value))
}
