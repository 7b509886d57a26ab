/*
 * Encodes and decodes a header record over Thrift with eight required fields: an i32, four i64
 * values, two nested structs and a string. The companion's decoder reads fields in any order,
 * matching them by id, and notes which ones it has seen. It throws if any field is missing. The
 * encoder passes the work to the case class's write, which emits the fields in id order and ends
 * with a STOP marker. Both directions use the same field descriptors, so ids and types stay
 * consistent between writing and reading.
 */
package i2.dedup.streaming

import com.twitter.scrooge.{ThriftStruct, ThriftStructCodec}
import org.apache.thrift.protocol._

object PageHashHeader extends ThriftStructCodec[PageHashHeader] {
  val STRUCT_DESC = new TStruct("PageHashHeader")
  /**
   * The ids 1 to 5, 10, 20 and 30 set here must match the literal ids in the decoder's match.
   * Changing one side alone would make written fields get skipped on read.
   */
  val VERSION_FIELD_DESC = new TField("version", TType.I32, 1)
  val CREATIONDATE_FIELD_DESC = new TField("creationDate", TType.I64, 2)
  val LASTOPENDATE_FIELD_DESC = new TField("lastOpenDate", TType.I64, 3)
  val MAXOFFSET_FIELD_DESC = new TField("maxOffset", TType.I64, 4)
  val MAXPAGEID_FIELD_DESC = new TField("maxPageId", TType.I64, 5)
  val PARAMS_FIELD_DESC = new TField("params", TType.STRUCT, 10)
  val STAT_FIELD_DESC = new TField("stat", TType.STRUCT, 20)
  val SERVERSTRING_FIELD_DESC = new TField("serverString", TType.STRING, 30)

  /**
   * Each field has a value var and a _got flag. The zero or null defaults cannot tell an absent
   * field from one sent as zero, so the required checks test the flags. For example, a stream
   * holding only version=3 and then STOP leaves _got_creationDate false, and decoding throws.
   */
  val decoder = { (_iprot: TProtocol) =>
    var _field: TField = null
    var version: Int = 0
    var _got_version = false
    var creationDate: Long = 0L
    var _got_creationDate = false
    var lastOpenDate: Long = 0L
    var _got_lastOpenDate = false
    var maxOffset: Long = 0L
    var _got_maxOffset = false
    var maxPageId: Long = 0L
    var _got_maxPageId = false
    var params: PageHashParams = null
    var _got_params = false
    var stat: RepositoryStat = null
    var _got_stat = false
    var serverString: String = null
    var _got_serverString = false
    var _done = false
    _iprot.readStructBegin()
    while (!_done) {
      _field = _iprot.readFieldBegin()
      // A STOP field ends the loop. readFieldEnd is called only for real fields, never for the
      // STOP.
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        // fields of an unknown id or an unexpected type are skipped
        _field.id match {
          case 1 => { // version
            _field.`type` match {
              case TType.I32 => {
                version = _iprot.readI32()
                _got_version = true
              }
              // A known id with the wrong wire type is skipped rather than rejected. If field 1
              // arrives as I64, _got_version stays false and decoding fails later with the
              // missing-version message.
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 2 => { // creationDate
            _field.`type` match {
              case TType.I64 => {
                creationDate = _iprot.readI64()
                _got_creationDate = true
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 3 => { // lastOpenDate
            _field.`type` match {
              case TType.I64 => {
                lastOpenDate = _iprot.readI64()
                _got_lastOpenDate = true
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 4 => { // maxOffset
            _field.`type` match {
              case TType.I64 => {
                maxOffset = _iprot.readI64()
                _got_maxOffset = true
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 5 => { // maxPageId
            _field.`type` match {
              case TType.I64 => {
                maxPageId = _iprot.readI64()
                _got_maxPageId = true
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 10 => { // params
            _field.`type` match {
              case TType.STRUCT => {
                // The nested decoder reads the whole inner struct, including its own STOP. The
                // outer loop then continues at the next outer field.
                params = PageHashParams.decoder(_iprot)
                _got_params = true
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 20 => { // stat
            _field.`type` match {
              case TType.STRUCT => {
                stat = RepositoryStat.decoder(_iprot)
                _got_stat = true
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 30 => { // serverString
            _field.`type` match {
              case TType.STRING => {
                serverString = _iprot.readString()
                _got_serverString = true
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          // Skipping unknown ids lets data carrying extra fields decode, as long as all eight
          // known ones are present.
          case _ => TProtocolUtil.skip(_iprot, _field.`type`)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    // The checks run only after readStructEnd, so the whole struct has been consumed even when one
    // throws. Their order decides which missing field is reported when several are absent.
    if (!_got_version) throw new TProtocolException("Required field 'version' was not found in serialized data for struct PageHashHeader")
    if (!_got_creationDate) throw new TProtocolException("Required field 'creationDate' was not found in serialized data for struct PageHashHeader")
    if (!_got_lastOpenDate) throw new TProtocolException("Required field 'lastOpenDate' was not found in serialized data for struct PageHashHeader")
    if (!_got_maxOffset) throw new TProtocolException("Required field 'maxOffset' was not found in serialized data for struct PageHashHeader")
    if (!_got_maxPageId) throw new TProtocolException("Required field 'maxPageId' was not found in serialized data for struct PageHashHeader")
    if (!_got_params) throw new TProtocolException("Required field 'params' was not found in serialized data for struct PageHashHeader")
    if (!_got_stat) throw new TProtocolException("Required field 'stat' was not found in serialized data for struct PageHashHeader")
    if (!_got_serverString) throw new TProtocolException("Required field 'serverString' was not found in serialized data for struct PageHashHeader")
    // The instance is built only after every required flag has been confirmed.
    new PageHashHeader(
      version,
      creationDate,
      lastOpenDate,
      maxOffset,
      maxPageId,
      params,
      stat,
      serverString
    )
  }

  val encoder = { (_item: PageHashHeader, _oproto: TProtocol) => _item.write(_oproto) }
}

case class PageHashHeader(
  version: Int,
  creationDate: Long,
  lastOpenDate: Long,
  maxOffset: Long,
  maxPageId: Long,
  params: PageHashParams,
  stat: RepositoryStat,
  serverString: String
) extends ThriftStruct
{
  import PageHashHeader._

  /**
   * Fields are written in ascending id order. validate() runs first, but its result is not used.
   */
  override def write(_oprot: TProtocol) {
    validate()
    _oprot.writeStructBegin(STRUCT_DESC)
    val _item = version
    _oprot.writeFieldBegin(VERSION_FIELD_DESC)
    _oprot.writeI32(_item)
    _oprot.writeFieldEnd()
    val _item1 = creationDate
    _oprot.writeFieldBegin(CREATIONDATE_FIELD_DESC)
    _oprot.writeI64(_item1)
    _oprot.writeFieldEnd()
    val _item2 = lastOpenDate
    _oprot.writeFieldBegin(LASTOPENDATE_FIELD_DESC)
    _oprot.writeI64(_item2)
    _oprot.writeFieldEnd()
    val _item3 = maxOffset
    _oprot.writeFieldBegin(MAXOFFSET_FIELD_DESC)
    _oprot.writeI64(_item3)
    _oprot.writeFieldEnd()
    val _item4 = maxPageId
    _oprot.writeFieldBegin(MAXPAGEID_FIELD_DESC)
    _oprot.writeI64(_item4)
    _oprot.writeFieldEnd()
    // The three reference fields are written only when non-null. The decoder requires all three,
    // so output from a header with any of them null is rejected when read back.
    if (params ne null) {
      val _item5 = params
      _oprot.writeFieldBegin(PARAMS_FIELD_DESC)
      _item5.write(_oprot)
      _oprot.writeFieldEnd()
    }
    if (stat ne null) {
      val _item5 = stat
      _oprot.writeFieldBegin(STAT_FIELD_DESC)
      _item5.write(_oprot)
      _oprot.writeFieldEnd()
    }
    if (serverString ne null) {
      val _item5 = serverString
      _oprot.writeFieldBegin(SERVERSTRING_FIELD_DESC)
      _oprot.writeString(_item5)
      _oprot.writeFieldEnd()
    }
    // The STOP marker is what ends the decoder's field loop on the reading side.
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  /**
   * Returns true without inspecting any field, so write performs no checks before output.
   */
  def validate(): Boolean = true
}
