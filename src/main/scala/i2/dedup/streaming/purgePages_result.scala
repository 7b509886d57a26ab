package i2.dedup.streaming

import com.twitter.scrooge.ThriftStructCodec
import org.apache.thrift.protocol._


/**
 * Thrift codec for the purgePages reply, whose only field is the i32 return value at id 0.
 */
object purgePages_result extends ThriftStructCodec[DedupService.purgePages_result] {
  val STRUCT_DESC = new TStruct("purgePages_result")
  val SUCCESS_FIELD_DESC = new TField("success", TType.I32, 0)

  val decoder: TProtocol => DedupService.purgePages_result = { (_iprot: TProtocol) =>
    var _field: TField = null
    // Stays None when field 0 never arrives, so a missing return value is distinguishable from
    // zero.
    var success: _root_.scala.Option[Int] = _root_.scala.None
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
              case TType.I32 =>
                success = _root_.scala.Some(_iprot.readI32())
              case _ =>
                // A field 0 of another type is skipped whole so the stream stays aligned.
                TProtocolUtil.skip(_iprot, _field.`type`)
            }
          case _ =>
            TProtocolUtil.skip(_iprot, _field.`type`)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    new DedupService.purgePages_result(
      success = success
    )
  }

  val encoder: (DedupService.purgePages_result, TProtocol) => Unit = { (_item: DedupService.purgePages_result, _oprot: TProtocol) =>
    _item.write(_oprot)
  }

}
