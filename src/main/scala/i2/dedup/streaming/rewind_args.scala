package i2.dedup.streaming

import com.twitter.scrooge.ThriftStructCodec
import org.apache.thrift.protocol._


/**
 * Thrift codec for rewind's single i32 argument, conid at id 1.
 */
object rewind_args extends ThriftStructCodec[DedupService.rewind_args] {
  val STRUCT_DESC = new TStruct("rewind_args")
  val CONID_FIELD_DESC = new TField("conid", TType.I32, 1)

  val decoder: TProtocol => DedupService.rewind_args = { (_iprot: TProtocol) =>
    var _field: TField = null
    // Defaults to 0 when conid is absent or sent with a type other than I32.
    var conid: Int = 0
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
                TProtocolUtil.skip(_iprot, _field.`type`)
            }
          case _ =>
            // Unrecognised ids are skipped so extra fields from newer senders are tolerated.
            TProtocolUtil.skip(_iprot, _field.`type`)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    new DedupService.rewind_args(
      conid = conid
    )
  }

  val encoder: (DedupService.rewind_args, TProtocol) => Unit = { (_item: DedupService.rewind_args, _oprot: TProtocol) =>
    _item.write(_oprot)
  }

}
