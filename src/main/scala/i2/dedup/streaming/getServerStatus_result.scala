package i2.dedup.streaming

import com.twitter.scrooge.ThriftStructCodec
import org.apache.thrift.protocol._

/**
 * Each decoder loop reads fields until the STOP marker, so field order on the wire does not
 * matter.
 */
object getServerStatus_result extends ThriftStructCodec[DedupService.getServerStatus_result] {
  val STRUCT_DESC = new TStruct("getServerStatus_result")
  val SUCCESS_FIELD_DESC = new TField("success", TType.STRUCT, 0.toShort)

  val decoder: (TProtocol) => DedupService.getServerStatus_result = { _iprot: TProtocol =>
    var _field: TField = null
    // Stays None when field 0 is absent or is not a struct, so a reply with no success value still
    // decodes without error.
    var success: _root_.scala.Option[ServerStatus] = _root_.scala.None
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
              case TType.STRUCT => {
                success = _root_.scala.Some(ServerStatus.decoder(_iprot))
              }
              case _ => {
                // a field of the wrong type is skipped
                TProtocolUtil.skip(_iprot, _field.`type`)
              }
            }
          }
          // Unknown field ids are skipped, not rejected, so extra fields from a peer are read
          // past.
          case _ => {
            TProtocolUtil.skip(_iprot, _field.`type`)
          }
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    new DedupService.getServerStatus_result(
      success = success
    )
  }

  val encoder: (DedupService.getServerStatus_result, TProtocol) => Unit = { (_item, _oproto) =>
    _item.write(_oproto)
  }
}
