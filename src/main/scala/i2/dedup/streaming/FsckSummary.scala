/*
 * Converts run summaries to and from the Thrift wire format. The companion object holds one
 * descriptor per field. Its decoder reads tagged fields from a TProtocol until a STOP marker, then
 * builds an immutable FsckSummary, throwing if version, startTimestamp or fsckRequest never
 * appeared. Writing goes the other way: the case class's write method emits each present field
 * with the same descriptors, and the encoder only delegates to it. Every field id must stay the
 * same in the descriptors, the decoder's match cases and write, or round trips will drop data.
 */
package i2.dedup.streaming

import com.twitter.scrooge.{ThriftStruct, ThriftStructCodec}
import org.apache.thrift.protocol._

/**
 * Each descriptor pairs a field name with its wire type and numeric id. Only the type and id are
 * checked when decoding; write sends these exact descriptors as field headers.
 */
object FsckSummary extends ThriftStructCodec[FsckSummary] {
  val STRUCT_DESC = new TStruct("FsckSummary")
  val VERSION_FIELD_DESC = new TField("version", TType.I32, 1)
  val STARTTIMESTAMP_FIELD_DESC = new TField("startTimestamp", TType.I64, 2)
  val ENDTIMESTAMP_FIELD_DESC = new TField("endTimestamp", TType.I64, 3)
  val FSCKREQUEST_FIELD_DESC = new TField("fsckRequest", TType.STRUCT, 4)
  val STATUSMSG_FIELD_DESC = new TField("statusMsg", TType.STRING, 5)
  val STATUS_FIELD_DESC = new TField("status", TType.I32, 6)
  /**
   * Ids jump from 6 to 10, 20 and 30. The decoder matches these numbers as literals, so changing
   * an id here also means changing the matching case below.
   */
  val DCSUMMARY_FIELD_DESC = new TField("dcSummary", TType.STRUCT, 10)
  val RCSUMMARY_FIELD_DESC = new TField("rcSummary", TType.STRUCT, 20)
  val RCRESULTS_FIELD_DESC = new TField("rcResults", TType.MAP, 21)
  val REPOSTATE_FIELD_DESC = new TField("repoState", TType.STRUCT, 22)
  val RESTARTINFO_FIELD_DESC = new TField("restartInfo", TType.STRUCT, 30)

  /**
   * Required fields keep a _got_ flag next to their value, because a primitive default such as 0
   * cannot show that the field was absent. Optional fields start as None and become Some only when
   * read.
   */
  val decoder = { (_iprot: TProtocol) =>
    var version: _root_.scala.Int = 0
    var _got_version = false
    var startTimestamp: _root_.scala.Long = 0L
    var _got_startTimestamp = false
    var endTimestamp: _root_.scala.Option[_root_.scala.Long] = _root_.scala.None
    var fsckRequest: FsckRequest = null
    var _got_fsckRequest = false
    var statusMsg: _root_.scala.Option[_root_.scala.Predef.String] = _root_.scala.None
    var status: _root_.scala.Option[FsckRunStatus] = _root_.scala.None
    var dcSummary: _root_.scala.Option[DataCheckSummary] = _root_.scala.None
    var rcSummary: _root_.scala.Option[SimulateRecoverResult] = _root_.scala.None
    var rcResults: _root_.scala.Option[_root_.scala.collection.Map[_root_.scala.Predef.String, SimulateRecoverResult]] = _root_.scala.None
    var repoState: _root_.scala.Option[RepositorySnapshot] = _root_.scala.None
    var restartInfo: _root_.scala.Option[FsckIncrementalInfo] = _root_.scala.None
    var _done = false
    _iprot.readStructBegin()
    // Each pass reads one field header. Its body is then either fully read or skipped before
    // readFieldEnd, which keeps the protocol positioned at the next header.
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        // fields of unknown id or unexpected type are skipped
        _field.id match {
          // Every case only assigns, so a field repeated in the stream keeps its last value. For
          // example, two id 1 fields carrying 3 and then 5 give version 5.
          case 1 => {
            _field.`type` match {
              case TType.I32 => {
                version = {
                  _iprot.readI32()
                }
                _got_version = true
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 2 => {
            _field.`type` match {
              case TType.I64 => {
                startTimestamp = {
                  _iprot.readI64()
                }
                _got_startTimestamp = true
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 3 => {
            _field.`type` match {
              case TType.I64 => {
                endTimestamp = {
                  _root_.scala.Some[_root_.scala.Long](_iprot.readI64())
                }
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 4 => {
            _field.`type` match {
              case TType.STRUCT => {
                fsckRequest = {
                  FsckRequest.decoder(_iprot)
                }
                _got_fsckRequest = true
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 5 => {
            _field.`type` match {
              case TType.STRING => {
                statusMsg = {
                  _root_.scala.Some[_root_.scala.Predef.String](_iprot.readString())
                }
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 6 => {
            _field.`type` match {
              case TType.I32 => {
                status = {
                  // The status enum travels as its I32 value, the same number write emits from
                  // _item.value.
                  _root_.scala.Some[FsckRunStatus](FsckRunStatus(_iprot.readI32()))
                }
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 10 => {
            _field.`type` match {
              case TType.STRUCT => {
                dcSummary = {
                  _root_.scala.Some[DataCheckSummary](DataCheckSummary.decoder(_iprot))
                }
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 20 => {
            _field.`type` match {
              case TType.STRUCT => {
                rcSummary = {
                  _root_.scala.Some[SimulateRecoverResult](SimulateRecoverResult.decoder(_iprot))
                }
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 21 => {
            _field.`type` match {
              case TType.MAP => {
                rcResults = {
                  _root_.scala.Some[_root_.scala.collection.Map[_root_.scala.Predef.String, SimulateRecoverResult]]({
                    // The map header gives the entry count. Exactly that many
                    // string-key/struct-value pairs are then read in order. Duplicate keys
                    // overwrite, so a header of 3 with key "a" twice gives 2 entries. A size of 0
                    // gives Some(empty map), which differs from None.
                    val _map = _iprot.readMapBegin()
                    val _rv = new _root_.scala.collection.mutable.HashMap[_root_.scala.Predef.String, SimulateRecoverResult]
                    var _i = 0
                    while (_i < _map.size) {
                      val _key = {
                        _iprot.readString()
                      }
                      val _value = {
                        SimulateRecoverResult.decoder(_iprot)
                      }
                      _rv(_key) = _value
                      _i += 1
                    }
                    _iprot.readMapEnd()
                    _rv
                  })
                }
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 22 => {
            _field.`type` match {
              case TType.STRUCT => {
                repoState = {
                  _root_.scala.Some[RepositorySnapshot](RepositorySnapshot.decoder(_iprot))
                }
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 30 => {
            _field.`type` match {
              case TType.STRUCT => {
                restartInfo = {
                  _root_.scala.Some[FsckIncrementalInfo](FsckIncrementalInfo.decoder(_iprot))
                }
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
    // These checks run only after the whole struct is consumed. They test the flags, not the
    // values, so a version of 0 actually sent on the wire is accepted.
    if (!_got_version) throw new TProtocolException("Required field 'version' was not found in serialized data for struct FsckSummary")
    if (!_got_startTimestamp) throw new TProtocolException("Required field 'startTimestamp' was not found in serialized data for struct FsckSummary")
    if (!_got_fsckRequest) throw new TProtocolException("Required field 'fsckRequest' was not found in serialized data for struct FsckSummary")
    // The constructor arguments are positional and must follow the case class parameter order.
    // Both timestamps are Long, so swapping them would still compile.
    new FsckSummary(
      version,
      startTimestamp,
      endTimestamp,
      fsckRequest,
      statusMsg,
      status,
      dcSummary,
      rcSummary,
      rcResults,
      repoState,
      restartInfo
    )
  }

  /**
   * Encoding is the write method on the item, so validate runs on every encode.
   */
  val encoder = { (_item: FsckSummary, _oproto: TProtocol) => _item.write(_oproto) }
}

/**
 * Only fsckRequest lacks a default and must always be supplied. The default version of 1 differs
 * from the decoder's placeholder 0, but that placeholder never reaches an instance, because a
 * missing version throws.
 */
case class FsckSummary(
  version: _root_.scala.Int = 1,
  startTimestamp: _root_.scala.Long = 0L,
  endTimestamp: _root_.scala.Option[_root_.scala.Long] = _root_.scala.None,
  fsckRequest: FsckRequest,
  statusMsg: _root_.scala.Option[_root_.scala.Predef.String] = _root_.scala.None,
  status: _root_.scala.Option[FsckRunStatus] = _root_.scala.None,
  dcSummary: _root_.scala.Option[DataCheckSummary] = _root_.scala.None,
  rcSummary: _root_.scala.Option[SimulateRecoverResult] = _root_.scala.None,
  rcResults: _root_.scala.Option[_root_.scala.collection.Map[_root_.scala.Predef.String, SimulateRecoverResult]] = _root_.scala.None,
  repoState: _root_.scala.Option[RepositorySnapshot] = _root_.scala.None,
  restartInfo: _root_.scala.Option[FsckIncrementalInfo] = _root_.scala.None
)
  extends ThriftStruct
  {
  /**
   * Fields go out in ascending id order. version and startTimestamp are written every time, and
   * each optional field only when it is Some. The closing writeFieldStop is the STOP marker that
   * ends the decoder's loop.
   */
  override def write(_oprot: TProtocol) {
    validate()
    _oprot.writeStructBegin(FsckSummary.STRUCT_DESC)
    val _itemVersion = version
    _oprot.writeFieldBegin(FsckSummary.VERSION_FIELD_DESC)
    _oprot.writeI32(_itemVersion)
    _oprot.writeFieldEnd()
    val _itemStartTimestamp = startTimestamp
    _oprot.writeFieldBegin(FsckSummary.STARTTIMESTAMP_FIELD_DESC)
    _oprot.writeI64(_itemStartTimestamp)
    _oprot.writeFieldEnd()
    if (endTimestamp.isDefined) {
      val _item = endTimestamp.get
      _oprot.writeFieldBegin(FsckSummary.ENDTIMESTAMP_FIELD_DESC)
      _oprot.writeI64(_item)
      _oprot.writeFieldEnd()
    }
    // The header for fsckRequest is written only when the reference is non-null; otherwise the
    // field is left out of the output entirely.
    if (fsckRequest ne null) {
      val _item = fsckRequest
      _oprot.writeFieldBegin(FsckSummary.FSCKREQUEST_FIELD_DESC)
      _item.write(_oprot)
      _oprot.writeFieldEnd()
    }
    if (statusMsg.isDefined) {
      val _item = statusMsg.get
      _oprot.writeFieldBegin(FsckSummary.STATUSMSG_FIELD_DESC)
      _oprot.writeString(_item)
      _oprot.writeFieldEnd()
    }
    if (status.isDefined) {
      val _item = status.get
      _oprot.writeFieldBegin(FsckSummary.STATUS_FIELD_DESC)
      // Only the enum's numeric value is written, matching the readI32 path in the decoder.
      _oprot.writeI32(_item.value)
      _oprot.writeFieldEnd()
    }
    if (dcSummary.isDefined) {
      val _item = dcSummary.get
      _oprot.writeFieldBegin(FsckSummary.DCSUMMARY_FIELD_DESC)
      _item.write(_oprot)
      _oprot.writeFieldEnd()
    }
    if (rcSummary.isDefined) {
      val _item = rcSummary.get
      _oprot.writeFieldBegin(FsckSummary.RCSUMMARY_FIELD_DESC)
      _item.write(_oprot)
      _oprot.writeFieldEnd()
    }
    if (rcResults.isDefined) {
      val _item = rcResults.get
      _oprot.writeFieldBegin(FsckSummary.RCRESULTS_FIELD_DESC)
      // The map header records the key and value wire types and the entry count taken from
      // _item.size. The decoder relies on that count to know how many pairs follow, so each entry
      // must write exactly one key and one value.
      _oprot.writeMapBegin(new TMap(TType.STRING, TType.STRUCT, _item.size))
      _item.foreach { case (_key, _value) =>
        _oprot.writeString(_key)
        _value.write(_oprot)
      }
      _oprot.writeMapEnd()
      _oprot.writeFieldEnd()
    }
    if (repoState.isDefined) {
      val _item = repoState.get
      _oprot.writeFieldBegin(FsckSummary.REPOSTATE_FIELD_DESC)
      _item.write(_oprot)
      _oprot.writeFieldEnd()
    }
    if (restartInfo.isDefined) {
      val _item = restartInfo.get
      _oprot.writeFieldBegin(FsckSummary.RESTARTINFO_FIELD_DESC)
      _item.write(_oprot)
      _oprot.writeFieldEnd()
    }
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  /**
   * Always returns true, so the validate call at the start of write never stops a struct from
   * being written.
   */
  def validate(): Boolean = true
}
