package i2.dedup.streaming

import com.twitter.scrooge.ThriftStructCodec
import org.apache.thrift.protocol._

object kvClear_args extends ThriftStructCodec[DedupService.kvClear_args] {
  val STRUCT_DESC = new TStruct("kvClear_args")
  /**
   * The decoder matches the literal id 1, so changing this id alone would stop key from being
   * read.
   */
  val KEY_FIELD_DESC = new TField("key", TType.STRING, 1.toShort)

  val decoder: (TProtocol) => DedupService.kvClear_args = { _iprot: TProtocol =>
    var _field: TField = null
    // Remains null if field 1 is missing or not a string; nothing here rejects that, so the args
    // can carry a null key.
    var key: String = null
    var _done = false
    _iprot.readStructBegin()
    while (!_done) {
      _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 => { // key
            _field.`type` match {
              case TType.STRING => {
                key = _iprot.readString()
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
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    new DedupService.kvClear_args(
      key = key
    )
  }

  val encoder: (DedupService.kvClear_args, TProtocol) => Unit = { (_item, _oproto) =>
    _item.write(_oproto)
  }
}
