package i2.dedup.streaming

import com.twitter.scrooge.ThriftStructCodec
import org.apache.thrift.protocol._

object getVersion_result extends ThriftStructCodec[DedupService.getVersion_result] {
  val STRUCT_DESC = new TStruct("getVersion_result")
  val SUCCESS_FIELD_DESC = new TField("success", TType.STRING, 0.toShort)

  val decoder: (TProtocol) => DedupService.getVersion_result = { _iprot: TProtocol =>
    var _field: TField = null
    // None unless field 0 arrives as a string; an absent or mistyped field leaves it None rather
    // than failing.
    var success: _root_.scala.Option[String] = _root_.scala.None
    var _done = false
    _iprot.readStructBegin()
    while (!_done) {
      _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 0 => { // SUCCESS
            _field.`type` match {
              case TType.STRING => {
                success = _root_.scala.Some(_iprot.readString())
              }
              case _ => {
                // a field of the wrong type is skipped
                TProtocolUtil.skip(_iprot, _field.`type`)
              }
            }
          }
          case _ => {
            TProtocolUtil.skip(_iprot, _field.`type`)
          }
        }
        // Runs for every non-STOP field, skipped ones included, so begin and end calls stay
        // paired.
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    new DedupService.getVersion_result(
      success = success
    )
  }

  val encoder: (DedupService.getVersion_result, TProtocol) => Unit = { (_item, _oproto) =>
    _item.write(_oproto)
  }
}
