/*
 * Converts a job-result record (start and end timestamps, status message, byte counts, process
 * state and nested stats) to and from the Thrift wire protocol. The case class's write method
 * emits the struct. The companion object holds the field descriptors (name, wire type, id) that
 * both directions share, and its decoder rebuilds an instance by reading fields until the STOP
 * marker. Only version and startTimestamp are always written and must be present when decoding;
 * each of the six Option fields goes on the wire only when it is Some. The encoder just calls
 * write, so both directions use one layout.
 */
package i2.dedup.streaming

import com.twitter.scrooge.{ThriftStructCodec, ThriftStruct}
import org.apache.thrift.protocol._


/**
 * Every field has a default, so callers can build a partial result; on the wire only version and
 * startTimestamp are mandatory.
 */
case class GCStatResult(
  version: Int = 1,
  startTimestamp: Long = 0L,
  endTimestamp: Option[Long] = None,
  statusMsg: Option[String] = None,
  totalBytesChecked: Option[Long] = None,
  processedBytes: Option[Long] = None,
  processState: Option[GcProcessState] = None,
  gcstat: Option[GCStat] = None
)
  extends ThriftStruct
  with scala.Product
{
  /**
   * Fields are written in id order 2 through 8, then gcstat (id 1) last; the decoder matches on
   * id, not position, so this order does not affect reading. A None field is left out entirely
   * rather than written as an empty value.
   */
  def write(_oprot: TProtocol): Unit = {
    // validate always returns true, so this call never stops a write.
    validate()

    _oprot.writeStructBegin(GCStatResult.STRUCT_DESC)
    val _item = version
    _oprot.writeFieldBegin(GCStatResult.VERSION_FIELD_DESC)
    _oprot.writeI32(_item)
    _oprot.writeFieldEnd()

    {
      val _item = startTimestamp
      _oprot.writeFieldBegin(GCStatResult.STARTTIMESTAMP_FIELD_DESC)
      _oprot.writeI64(_item)
      _oprot.writeFieldEnd()
    }
    if (endTimestamp.isDefined) {
      val _item = endTimestamp.get
      _oprot.writeFieldBegin(GCStatResult.ENDTIMESTAMP_FIELD_DESC)
      _oprot.writeI64(_item)
      _oprot.writeFieldEnd()
    }
    if (statusMsg.isDefined) {
      val _item = statusMsg.get
      _oprot.writeFieldBegin(GCStatResult.STATUSMSG_FIELD_DESC)
      _oprot.writeString(_item)
      _oprot.writeFieldEnd()
    }
    if (totalBytesChecked.isDefined) {
      val _item = totalBytesChecked.get
      _oprot.writeFieldBegin(GCStatResult.TOTALBYTESCHECKED_FIELD_DESC)
      _oprot.writeI64(_item)
      _oprot.writeFieldEnd()
    }
    if (processedBytes.isDefined) {
      val _item = processedBytes.get
      _oprot.writeFieldBegin(GCStatResult.PROCESSEDBYTES_FIELD_DESC)
      _oprot.writeI64(_item)
      _oprot.writeFieldEnd()
    }
    if (processState.isDefined) {
      val _item = processState.get
      _oprot.writeFieldBegin(GCStatResult.PROCESSSTATE_FIELD_DESC)
      // Only the enum's integer value goes on the wire; the decoder turns it back with
      // GcProcessState(readI32()).
      _oprot.writeI32(_item.value)
      _oprot.writeFieldEnd()
    }
    if (gcstat.isDefined) {
      val _item = gcstat.get
      _oprot.writeFieldBegin(GCStatResult.GCSTAT_FIELD_DESC)
      // The nested struct writes its own begin, stop and end markers inside this field.
      _item.write(_oprot)
      _oprot.writeFieldEnd()
    }
    // This STOP marker is what ends the decoder's read loop.
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  def validate(): Boolean = true
}

object GCStatResult extends ThriftStructCodec[GCStatResult] {
  /**
   * These ids and wire types must match the case numbers in decoder; changing one makes data
   * written earlier unreadable or silently skipped.
   */
  val STRUCT_DESC = new TStruct("GCStatResult")
  val VERSION_FIELD_DESC = new TField("version", TType.I32, 2)
  val STARTTIMESTAMP_FIELD_DESC = new TField("startTimestamp", TType.I64, 3)
  val ENDTIMESTAMP_FIELD_DESC = new TField("endTimestamp", TType.I64, 4)
  val STATUSMSG_FIELD_DESC = new TField("statusMsg", TType.STRING, 5)
  val TOTALBYTESCHECKED_FIELD_DESC = new TField("totalBytesChecked", TType.I64, 6)
  val PROCESSEDBYTES_FIELD_DESC = new TField("processedBytes", TType.I64, 7)
  val PROCESSSTATE_FIELD_DESC = new TField("processState", TType.I32, 8)
  val GCSTAT_FIELD_DESC = new TField("gcstat", TType.STRUCT, 1)

  // Fields with an unknown id or an unexpected type are skipped.
  val decoder: TProtocol => GCStatResult = { (_iprot: TProtocol) =>
    var _field: TField = null
    // Zero is only a placeholder: the check after the loop throws unless field 2 was read, so the
    // case-class default of 1 never applies when decoding.
    var version: Int = 0
    var _got_version = false
    var startTimestamp: Long = 0L
    var _got_startTimestamp = false
    var endTimestamp: Option[Long] = None
    var statusMsg: Option[String] = None
    var totalBytesChecked: Option[Long] = None
    var processedBytes: Option[Long] = None
    var processState: Option[GcProcessState] = None
    var gcstat: Option[GCStat] = None
    var _done = false
    _iprot.readStructBegin()
    while (!_done) {
      _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        // A repeated id overwrites the earlier value; for example, two id-4 fields carrying 10
        // then 20 give endTimestamp Some(20).
        _field.id match {
          case 1 => {
            _field.`type` match {
              case TType.STRUCT => {
                gcstat =
                  Some(GCStat.decoder(_iprot))
              }
              // A gcstat field sent with a non-struct type is skipped and the result keeps None.
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 2 => {
            _field.`type` match {
              case TType.I32 => {
                version =
                  _iprot.readI32()
                _got_version = true
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 3 => {
            _field.`type` match {
              case TType.I64 => {
                startTimestamp =
                  _iprot.readI64()
                _got_startTimestamp = true
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 4 => {
            _field.`type` match {
              case TType.I64 => {
                endTimestamp =
                  Some(_iprot.readI64())
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 5 => {
            _field.`type` match {
              case TType.STRING => {
                statusMsg =
                  Some(_iprot.readString())
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 6 => {
            _field.`type` match {
              case TType.I64 => {
                totalBytesChecked =
                  Some(_iprot.readI64())
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 7 => {
            _field.`type` match {
              case TType.I64 => {
                processedBytes =
                  Some(_iprot.readI64())
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 8 => {
            _field.`type` match {
              case TType.I32 => {
                processState =
                  Some(GcProcessState(_iprot.readI32()))
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case _ => TProtocolUtil.skip(_iprot, _field.`type`)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    // Runs only after the whole struct is consumed; for example, data holding only field 3 fails
    // here even though the case class would default version to 1.
    if (!_got_version) throw new TProtocolException("Required field 'version' was not found in serialized data for struct GCStatResult")
    if (!_got_startTimestamp) throw new TProtocolException("Required field 'startTimestamp' was not found in serialized data for struct GCStatResult")
    new GCStatResult(
      version,
      startTimestamp,
      endTimestamp,
      statusMsg,
      totalBytesChecked,
      processedBytes,
      processState,
      gcstat
    )
  }

  /**
   * Delegates to the instance's write, so encoding also goes through validate.
   */
  val encoder: (GCStatResult, TProtocol) => Unit = { (_item: GCStatResult, _oproto: TProtocol) => _item.write(_oproto) }
}
