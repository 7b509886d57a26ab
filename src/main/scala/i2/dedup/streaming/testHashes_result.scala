package i2.dedup.streaming

import java.nio.ByteBuffer
import com.twitter.scrooge.ThriftStructCodec
import org.apache.thrift.protocol._

object testHashes_result extends ThriftStructCodec[DedupService.testHashes_result] {
  val STRUCT_DESC = new TStruct("testHashes_result")
  val SUCCESS_FIELD_DESC = new TField("success", TType.STRING, 0)
  val NOTFOUND_FIELD_DESC = new TField("notFound", TType.STRUCT, 1)

  val decoder = { (_iprot: TProtocol) =>
    var success: Option[ByteBuffer] = None
    var notFound: Option[SessionNotFound] = None
    var _done = false
    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 0 => {
            _field.`type` match {
              case TType.STRING => {
                success = Some(_iprot.readBinary())
              }
              // Unexpected wire type: skip the value
              case _actualType => TProtocolUtil.skip(_iprot, _actualType)
            }
          }
          case 1 => {
            _field.`type` match {
              case TType.STRUCT => {
                // If a field id repeats on the wire, the later value overwrites the earlier one.
                notFound = Some(SessionNotFound.decoder(_iprot))
              }
              case _actualType => TProtocolUtil.skip(_iprot, _actualType)
            }
          }
          // Unknown field ids are skipped rather than rejected, so a peer that sends extra fields
          // still decodes.
          case _ => TProtocolUtil.skip(_iprot, _field.`type`)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    // Fields absent from the wire stay None, so a result may carry neither success nor notFound.
    new DedupService.testHashes_result(
      success = success,
      notFound = notFound
    )
  }

  val encoder = { (_item: DedupService.testHashes_result, _oproto: TProtocol) => _item.write(_oproto) }

  def apply(
    success: Option[ByteBuffer] = None,
    notFound: Option[SessionNotFound] = None
  ): DedupService.testHashes_result =
    new DedupService.testHashes_result(
      success,
      notFound
    )

  def unapply(_item: DedupService.testHashes_result): Option[Tuple2[Option[ByteBuffer], Option[SessionNotFound]]] =
    // A null item yields None instead of throwing.
    if (_item == null) None else Some((_item.success, _item.notFound))

}
