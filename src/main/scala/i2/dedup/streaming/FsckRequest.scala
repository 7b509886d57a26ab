/*
 * Defines a Thrift struct with a required 64-bit id at field 1, an optional 64-bit threshold at
 * field 10 and an optional nested struct at field 11, plus a codec that reads and writes it. The
 * decoder reads fields until STOP, skipping unknown ids, and rejects input that lacks field 1. The
 * write method always emits field 1 and emits the optional fields only when they are present.
 */
package i2.dedup.streaming

import com.twitter.scrooge.{ThriftStruct, ThriftStructCodec}
import org.apache.thrift.protocol._

object FsckRequest extends ThriftStructCodec[FsckRequest] {
  val STRUCT_DESC = new TStruct("FsckRequest")
  val REQUESTID_FIELD_DESC = new TField("requestId", TType.I64, 1)
  val AUTOPURGETHRESHOLD_FIELD_DESC = new TField("autopurgeThreshold", TType.I64, 10)
  val INCREMENTAL_FIELD_DESC = new TField("incremental", TType.STRUCT, 11)

  /**
   * Fields may arrive in any order; a repeated id overwrites the local var, so the last value
   * wins.
   */
  val decoder = { (_iprot: TProtocol) =>
    var requestId: Long = 0L
    // requestId starts at 0, so this flag, not the value, tells a missing field apart from a sent
    // zero.
    var _got_requestId = false
    var autopurgeThreshold: Option[Long] = None
    var incremental: Option[FsckIncrementalInfo] = None
    var _done = false
    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 => {
            _field.`type` match {
              case TType.I64 => {
                requestId = _iprot.readI64()
                _got_requestId = true
              }
              // fields of an unexpected type are skipped
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 10 => {
            _field.`type` match {
              case TType.I64 => {
                autopurgeThreshold = Some(_iprot.readI64())
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 11 => {
            _field.`type` match {
              case TType.STRUCT => {
                incremental = Some(FsckIncrementalInfo.decoder(_iprot))
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          // Skipping unknown ids lets data from a writer with extra fields still decode.
          case _ => TProtocolUtil.skip(_iprot, _field.`type`)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    // For example, input holding only field 10 and then STOP decodes the threshold but throws
    // here.
    if (!_got_requestId) throw new TProtocolException("Required field 'requestId' was not found in serialized data for struct FsckRequest")
    new FsckRequest(
      requestId,
      autopurgeThreshold,
      incremental
    )
  }

  val encoder = { (_item: FsckRequest, _oproto: TProtocol) => _item.write(_oproto) }
}

case class FsckRequest(
  requestId: Long,
  autopurgeThreshold: Option[Long] = None,
  incremental: Option[FsckIncrementalInfo] = None
) extends ThriftStruct {
  import FsckRequest._

  override def write(_oprot: TProtocol) {
    validate()
    _oprot.writeStructBegin(STRUCT_DESC)
    val _item = requestId
    _oprot.writeFieldBegin(REQUESTID_FIELD_DESC)
    _oprot.writeI64(_item)
    _oprot.writeFieldEnd()
    if (autopurgeThreshold.isDefined) {
      val _item = autopurgeThreshold.get
      _oprot.writeFieldBegin(AUTOPURGETHRESHOLD_FIELD_DESC)
      _oprot.writeI64(_item)
      _oprot.writeFieldEnd()
    }
    if (incremental.isDefined) {
      val _item = incremental.get
      _oprot.writeFieldBegin(INCREMENTAL_FIELD_DESC)
      _item.write(_oprot)
      _oprot.writeFieldEnd()
    }
    // This marker is what ends the decoder's loop; without it a reader would take the bytes that
    // follow as further fields.
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  def validate(): Boolean = true
}
