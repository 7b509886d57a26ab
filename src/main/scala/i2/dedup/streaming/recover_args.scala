package i2.dedup.streaming

import com.twitter.scrooge.ThriftStructCodec
import org.apache.thrift.protocol._


/**
 * Thrift codec for recover's two i32 arguments, field ids 1 and 2.
 */
object recover_args extends ThriftStructCodec[DedupService.recover_args] {
  val STRUCT_DESC = new TStruct("recover_args")
  val CONID_FIELD_DESC = new TField("conid", TType.I32, 1)
  val HOWMANYBYTES_FIELD_DESC = new TField("howManyBytes", TType.I32, 2)

  val decoder: TProtocol => DedupService.recover_args = { (_iprot: TProtocol) =>
    var _field: TField = null
    // Both arguments default to 0 when absent, so a missing argument cannot be told apart from an
    // explicit 0.
    var conid: Int = 0
    var howManyBytes: Int = 0
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 =>
            _field.`type` match {
              case TType.I32 =>
                conid = _iprot.readI32()
              case _ =>
                // A wrong-typed value is skipped and leaves the default in place rather than
                // failing.
                TProtocolUtil.skip(_iprot, _field.`type`)
            }
          case 2 =>
            _field.`type` match {
              case TType.I32 =>
                howManyBytes = _iprot.readI32()
              case _ =>
                TProtocolUtil.skip(_iprot, _field.`type`)
            }
          // Unknown ids are skipped, letting newer senders add fields.
          case _ =>
            TProtocolUtil.skip(_iprot, _field.`type`)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    new DedupService.recover_args(
      conid = conid,
      howManyBytes = howManyBytes
    )
  }

  val encoder: (DedupService.recover_args, TProtocol) => Unit = { (_item: DedupService.recover_args, _oprot: TProtocol) =>
    _item.write(_oprot)
  }

}
