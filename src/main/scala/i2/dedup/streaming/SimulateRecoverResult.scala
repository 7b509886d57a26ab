/*
 * Defines a Thrift struct that reports the outcome of a simulated recovery, along with the codec
 * that serializes it. The case class's write method emits each field under a fixed numeric id.
 * Optional fields are written only when they hold a value, and each failed region is written by
 * ObjectRegion's own write. The companion's decoder reads fields in whatever order they arrive
 * until a STOP marker, then rejects the message if any of the six required fields is absent. The
 * encoder forwards to write, so encoding and decoding share the field ids declared in the
 * companion.
 */
package i2.dedup.streaming
import org.apache.thrift.protocol._
import scala.collection.mutable.ArrayBuffer

/**
 * Only bytesNotRecovered64 and chunksNotRecovered64 lack defaults, so every construction must
 * supply them. Because they follow defaulted parameters, a caller that omits earlier fields has to
 * pass them by name. The 32-bit counters and failedRegions default to Some rather than None, so a
 * default-built instance still writes fields 11, 12 and 30.
 */
case class SimulateRecoverResult (
  bytesRecovered: Long = 0L,
  chunksRecovered: Long = 0L,
  aborted: Boolean = true,
  overallStatus: scala.Option[SimulateRecoverResultStatus] = None,
  bytesNotRecovered32: scala.Option[Int] = scala.Some(0),
  chunksNotRecovered32: scala.Option[Int] = scala.Some(0),
  bytesNotRecovered64: Long,
  chunksNotRecovered64: Long,
  serverRuntime: Long = 0L,
  failedRegions: scala.Option[Seq[ObjectRegion]] = scala.Some(Nil)
) extends com.twitter.scrooge.ThriftStruct
{

  /**
   * Returns 0 both when the field is None and when it holds Some(0), so this accessor cannot tell
   * an absent value from an explicit zero. chunksNotRecovered32OrDefault below behaves the same
   * way.
   */
  def bytesNotRecovered32OrDefault: Int = {
    bytesNotRecovered32.getOrElse(0)
  }

  def chunksNotRecovered32OrDefault: Int = {
    chunksNotRecovered32.getOrElse(0)
  }

  /**
   * Gives Nil when the Option is None, for example after decoding a message with no field 30, so
   * callers can iterate without unwrapping.
   */
  def failedRegionsOrDefault: Seq[ObjectRegion] = {
    failedRegions.getOrElse(Nil)
  }

  override def write(_oprot: org.apache.thrift.protocol.TProtocol): Unit = {
    // validate always returns true here and its result is ignored, so nothing is checked before
    // bytes are written.
    validate()
    _oprot.writeStructBegin(SimulateRecoverResult.STRUCT_DESC)
    // Fields are emitted in ascending id order (1, 2, 3, 4, 11, 12, 13, 14, 20, 30). The decoder
    // accepts any order, but this fixed order makes the output identical for equal values.
    val _bytesRecovered_item = bytesRecovered
    _oprot.writeFieldBegin(SimulateRecoverResult.BYTESRECOVERED_FIELD_DESC)
    _oprot.writeI64(_bytesRecovered_item)
    _oprot.writeFieldEnd()
    val _chunksRecovered_item = chunksRecovered
    _oprot.writeFieldBegin(SimulateRecoverResult.CHUNKSRECOVERED_FIELD_DESC)
    _oprot.writeI64(_chunksRecovered_item)
    _oprot.writeFieldEnd()
    val _aborted_item = aborted
    _oprot.writeFieldBegin(SimulateRecoverResult.ABORTED_FIELD_DESC)
    _oprot.writeBool(_aborted_item)
    _oprot.writeFieldEnd()
    // A None is left off the wire entirely and decodes back as None. The status is sent as its
    // integer value, which the decoder passes back through SimulateRecoverResultStatus.
    if (overallStatus.isDefined) {
      val overallStatus_item = overallStatus.get
      _oprot.writeFieldBegin(SimulateRecoverResult.OVERALLSTATUS_FIELD_DESC)
      _oprot.writeI32(overallStatus_item.value)
      _oprot.writeFieldEnd()
    }
    if (bytesNotRecovered32.isDefined) {
      val bytesNotRecovered32_item = bytesNotRecovered32.get
      _oprot.writeFieldBegin(SimulateRecoverResult.BYTESNOTRECOVERED32_FIELD_DESC)
      _oprot.writeI32(bytesNotRecovered32_item)
      _oprot.writeFieldEnd()
    }
    if (chunksNotRecovered32.isDefined) {
      val chunksNotRecovered32_item = chunksNotRecovered32.get
      _oprot.writeFieldBegin(SimulateRecoverResult.CHUNKSNOTRECOVERED32_FIELD_DESC)
      _oprot.writeI32(chunksNotRecovered32_item)
      _oprot.writeFieldEnd()
    }
    // The 64-bit counters are written unconditionally, even when zero, because the decoder throws
    // if field 13 or 14 is missing.
    val _bytesNotRecovered64_item = bytesNotRecovered64
    _oprot.writeFieldBegin(SimulateRecoverResult.BYTESNOTRECOVERED64_FIELD_DESC)
    _oprot.writeI64(_bytesNotRecovered64_item)
    _oprot.writeFieldEnd()
    val _chunksNotRecovered64_item = chunksNotRecovered64
    _oprot.writeFieldBegin(SimulateRecoverResult.CHUNKSNOTRECOVERED64_FIELD_DESC)
    _oprot.writeI64(_chunksNotRecovered64_item)
    _oprot.writeFieldEnd()
    val _serverRuntime_item = serverRuntime
    _oprot.writeFieldBegin(SimulateRecoverResult.SERVERRUNTIME_FIELD_DESC)
    _oprot.writeI64(_serverRuntime_item)
    _oprot.writeFieldEnd()
    if (failedRegions.isDefined) {
      val failedRegions_item = failedRegions.get
      _oprot.writeFieldBegin(SimulateRecoverResult.FAILEDREGIONS_FIELD_DESC)
      // The list header carries the element type and count up front, and a reader relies on that
      // count to know how many structs follow. It therefore has to match the number of elements
      // the loop below writes.
      _oprot.writeListBegin(new _root_.org.apache.thrift.protocol.TList(_root_.org.apache.thrift.protocol.TType.STRUCT, failedRegions_item.size))
      failedRegions_item.foreach { _item =>
        _item.write(_oprot)
      }
      _oprot.writeListEnd()
      _oprot.writeFieldEnd()
    }
    // The STOP marker ends the field sequence, and the decoder's loop exits only when it reads
    // one.
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  /**
   * Always true; because write calls it before serializing, any check added here would run on
   * every encode.
   */
  def validate(): Boolean = {
    true
  }

}

/**
 * Holds the wire descriptors shared by write and decoder, and exposes the decoder and encoder pair
 * through ThriftStructCodec.
 */
object SimulateRecoverResult extends com.twitter.scrooge.ThriftStructCodec[SimulateRecoverResult] {
  val STRUCT_DESC = new TStruct("SimulateRecoverResult")
  /**
   * Each descriptor pairs a field name and wire type with a numeric id. The decoder matches on the
   * id, not the name, so changing an id changes which field existing encoded data lands in.
   */
  val BYTESRECOVERED_FIELD_DESC = new TField("bytesRecovered", TType.I64, 1)
  val CHUNKSRECOVERED_FIELD_DESC = new TField("chunksRecovered", TType.I64, 2)
  val ABORTED_FIELD_DESC = new TField("aborted", TType.BOOL, 3)
  val OVERALLSTATUS_FIELD_DESC = new TField("overallStatus", TType.I32, 4)
  /**
   * Ids jump from 4 to 11 and later to 20 and 30. A field arriving under an id not listed here
   * falls to the decoder's catch-all case.
   */
  val BYTESNOTRECOVERED32_FIELD_DESC = new TField("bytesNotRecovered32", TType.I32, 11)
  val CHUNKSNOTRECOVERED32_FIELD_DESC = new TField("chunksNotRecovered32", TType.I32, 12)
  val BYTESNOTRECOVERED64_FIELD_DESC = new TField("bytesNotRecovered64", TType.I64, 13)
  val CHUNKSNOTRECOVERED64_FIELD_DESC = new TField("chunksNotRecovered64", TType.I64, 14)
  val SERVERRUNTIME_FIELD_DESC = new TField("serverRuntime", TType.I64, 20)
  val FAILEDREGIONS_FIELD_DESC = new TField("failedRegions", TType.LIST, 30)

  // Fields with an unexpected wire type are skipped rather than rejected.
  val decoder = { (_iprot: TProtocol) =>
    // Each required field pairs a value with a _got_ flag, so the checks after the loop can tell a
    // missing field from one sent as zero or false. Optional fields start as None and need no
    // flag.
    var bytesRecovered: Long = 0L
    var _got_bytesRecovered = false
    var chunksRecovered: Long = 0L
    var _got_chunksRecovered = false
    var aborted: Boolean = false
    var _got_aborted = false
    var overallStatus: scala.Option[SimulateRecoverResultStatus] = scala.None
    var bytesNotRecovered32: scala.Option[Int] = scala.None
    var chunksNotRecovered32: scala.Option[Int] = scala.None
    var bytesNotRecovered64: Long = 0L
    var _got_bytesNotRecovered64 = false
    var chunksNotRecovered64: Long = 0L
    var _got_chunksNotRecovered64 = false
    var serverRuntime: Long = 0L
    var _got_serverRuntime = false
    var failedRegions: scala.Option[Seq[ObjectRegion]] = scala.None
    var _done = false
    _iprot.readStructBegin()
    // Reads one field header per pass until a STOP type appears. If a field id occurs twice, the
    // later value overwrites the earlier one.
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
        _done = true
      } else {
        _field.id match {
          // A required field sent with the wrong wire type, such as field 1 as I32, is skipped and
          // never sets its flag, so the checks after the loop then throw for it.
          case 1 =>
            _field.`type` match {
              case org.apache.thrift.protocol.TType.I64 => {
                bytesRecovered = {
                  _iprot.readI64()
                }
                _got_bytesRecovered = true
              }
              case _ =>
                org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
            }
          case 2 =>
            _field.`type` match {
              case org.apache.thrift.protocol.TType.I64 => {
                chunksRecovered = {
                  _iprot.readI64()
                }
                _got_chunksRecovered = true
              }
              case _ =>
                org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
            }
          case 3 =>
            _field.`type` match {
              case org.apache.thrift.protocol.TType.BOOL => {
                aborted = {
                  _iprot.readBool()
                }
                _got_aborted = true
              }
              case _ =>
                org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
            }
          case 4 =>
            _field.`type` match {
              case org.apache.thrift.protocol.TType.I32 => {
                overallStatus = {
                  // Whatever SimulateRecoverResultStatus builds from the raw int is stored. The
                  // int read here is the value that write emitted for the status.
                  scala.Some(SimulateRecoverResultStatus(_iprot.readI32()))
                }
              }
              case _ =>
                org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
            }
          case 11 =>
            _field.`type` match {
              case org.apache.thrift.protocol.TType.I32 => {
                bytesNotRecovered32 = {
                  scala.Some(_iprot.readI32())
                }
              }
              case _ =>
                org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
            }
          case 12 =>
            _field.`type` match {
              case org.apache.thrift.protocol.TType.I32 => {
                chunksNotRecovered32 = {
                  scala.Some(_iprot.readI32())
                }
              }
              case _ =>
                org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
            }
          case 13 =>
            _field.`type` match {
              case org.apache.thrift.protocol.TType.I64 => {
                bytesNotRecovered64 = {
                  _iprot.readI64()
                }
                _got_bytesNotRecovered64 = true
              }
              case _ =>
                org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
            }
          case 14 =>
            _field.`type` match {
              case org.apache.thrift.protocol.TType.I64 => {
                chunksNotRecovered64 = {
                  _iprot.readI64()
                }
                _got_chunksNotRecovered64 = true
              }
              case _ =>
                org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
            }
          case 20 =>
            _field.`type` match {
              case org.apache.thrift.protocol.TType.I64 => {
                serverRuntime = {
                  _iprot.readI64()
                }
                _got_serverRuntime = true
              }
              case _ =>
                org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
            }
          case 30 =>
            _field.`type` match {
              case org.apache.thrift.protocol.TType.LIST => {
                failedRegions = {
                  scala.Some({
                    // Reads the element count from the list header, sizes the buffer to it, and
                    // decodes exactly that many ObjectRegion structs. A count of 0 yields Some of
                    // an empty Seq, which differs from the None left when field 30 is absent.
                    val _list = _iprot.readListBegin()
                    val _rv = new ArrayBuffer[ObjectRegion](_list.size)
                    var _i = 0
                    while (_i < _list.size) {
                      _rv += {
                        ObjectRegion.decoder(_iprot)
                      }
                      _i += 1
                    }
                    _iprot.readListEnd()
                    _rv.toSeq
                  })
                }
              }
              case _ =>
                org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
            }
          // Unknown ids are consumed with skip, so the stream stays aligned on the next field
          // header.
          case _ =>
            org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
        }
        // Runs after both read and skipped fields, closing each field before the next header is
        // read.
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    // These checks run only after readStructEnd, so the whole struct is consumed before a
    // TProtocolException is raised. The exception names the first missing field in the order
    // listed.
    if (!_got_bytesRecovered) throw new org.apache.thrift.protocol.TProtocolException("Required field 'bytesRecovered' was not found in serialized data for struct SimulateRecoverResult")
    if (!_got_chunksRecovered) throw new org.apache.thrift.protocol.TProtocolException("Required field 'chunksRecovered' was not found in serialized data for struct SimulateRecoverResult")
    if (!_got_aborted) throw new org.apache.thrift.protocol.TProtocolException("Required field 'aborted' was not found in serialized data for struct SimulateRecoverResult")
    if (!_got_bytesNotRecovered64) throw new org.apache.thrift.protocol.TProtocolException("Required field 'bytesNotRecovered64' was not found in serialized data for struct SimulateRecoverResult")
    if (!_got_chunksNotRecovered64) throw new org.apache.thrift.protocol.TProtocolException("Required field 'chunksNotRecovered64' was not found in serialized data for struct SimulateRecoverResult")
    if (!_got_serverRuntime) throw new org.apache.thrift.protocol.TProtocolException("Required field 'serverRuntime' was not found in serialized data for struct SimulateRecoverResult")
    // Arguments are positional and must follow the constructor's parameter order. The decoder's
    // initial values for required fields, such as aborted = false, never reach here, because the
    // checks above have already thrown.
    new SimulateRecoverResult(
      bytesRecovered,
      chunksRecovered,
      aborted,
      overallStatus,
      bytesNotRecovered32,
      chunksNotRecovered32,
      bytesNotRecovered64,
      chunksNotRecovered64,
      serverRuntime,
      failedRegions
    )
  }

  /**
   * Delegates to write, so encoding through the codec also calls validate and follows the same
   * optional-field rules.
   */
  val encoder = { (_item: SimulateRecoverResult, _oprot: TProtocol) =>
    _item.write(_oprot)
  }

}
