/*
 * A Thrift codec for two byte counters, processedBytes (field id 3) and lostBytes (field id 20).
 * The decoder reads fields in any order until STOP and notes which ones arrived. After the struct
 * is fully read, it throws TProtocolException if either field is missing. write always emits both
 * fields, so anything this class encodes passes that check on decoding.
 */
package i2.dedup.streaming

import com.twitter.scrooge.{ThriftStruct, ThriftStructCodec}
import org.apache.thrift.protocol._

object DataCheckSummary extends ThriftStructCodec[DataCheckSummary] {
  val STRUCT_DESC = new TStruct("DataCheckSummary")
  /**
   * Ids 3 and 20 are the wire keys, and the decoder matches the same literals. A change must be
   * made in both places and breaks data already encoded.
   */
  val PROCESSEDBYTES_FIELD_DESC = new TField("processedBytes", TType.I64, 3)
  val LOSTBYTES_FIELD_DESC = new TField("lostBytes", TType.I64, 20)

  // Fields with an unexpected type or an unknown id are skipped; both fields are required.
  val decoder = { (_iprot: TProtocol) =>
    var processedBytes: Long = 0L
    // These flags tell an absent field apart from a transmitted 0, which the value alone cannot.
    var _got_processedBytes = false
    var lostBytes: Long = 0L
    var _got_lostBytes = false
    var _done = false
    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 3 => { /*processedBytes*/
            _field.`type` match {
              case TType.I64 => {
                // If the field appears twice, the later value overwrites the earlier one.
                processedBytes = _iprot.readI64()
                _got_processedBytes = true
              }
              // A mistyped field leaves its flag false. For example, processedBytes sent as I32
              // ends in the required-field exception, not a default.
              case _ =>
                TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 20 => { /*lostBytes*/
            _field.`type` match {
              case TType.I64 => {
                lostBytes = _iprot.readI64()
                _got_lostBytes = true
              }
              case _ =>
                TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case _ =>
            TProtocolUtil.skip(_iprot, _field.`type`)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    // The check runs after readStructEnd, so the whole struct is consumed from the protocol before
    // the decoder fails.
    if (!_got_processedBytes) throw new TProtocolException("Required field 'processedBytes' was not found in serialized data for struct DataCheckSummary")
    if (!_got_lostBytes) throw new TProtocolException("Required field 'lostBytes' was not found in serialized data for struct DataCheckSummary")
    new DataCheckSummary(
      processedBytes,
      lostBytes
    )
  }

  val encoder = { (_item: DataCheckSummary, _oproto: TProtocol) => _item.write(_oproto) }
}

/**
 * The 0L defaults apply only when the class is built directly, never in decoding, which requires
 * both fields.
 */
case class DataCheckSummary(processedBytes: Long = 0L, lostBytes: Long = 0L)
      extends ThriftStruct
{
  override def write(_oprot: TProtocol) {
    validate()
    _oprot.writeStructBegin(DataCheckSummary.STRUCT_DESC)
    val processedBytes_item = processedBytes
    _oprot.writeFieldBegin(DataCheckSummary.PROCESSEDBYTES_FIELD_DESC)
    _oprot.writeI64(processedBytes_item)
    _oprot.writeFieldEnd()
    val lostBytes_item = lostBytes
    _oprot.writeFieldBegin(DataCheckSummary.LOSTBYTES_FIELD_DESC)
    _oprot.writeI64(lostBytes_item)
    _oprot.writeFieldEnd()
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  /**
   * Always true, so write never refuses.
   */
  def validate() = true
}
