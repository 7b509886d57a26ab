/*
 * Converts RepositoryInfo records to and from the Thrift wire format. The companion's decoder
 * reads the serialized fields one at a time and keeps only those whose id and type match the
 * descriptors. It then checks that the three required fields arrived and builds the case class.
 * The encoder hands off to the case class's write method, which emits each present field in id
 * order and ends with a stop marker. The nested stat struct goes through RepositoryStat's own
 * decoder and write.
 */
package i2.dedup.streaming

import com.twitter.scrooge.{ThriftStruct, ThriftStructCodec}
import org.apache.thrift.protocol._

object RepositoryInfo extends ThriftStructCodec[RepositoryInfo] {
  val STRUCT_DESC = new TStruct("RepositoryInfo")
  /**
   * The ids (1, 2, 10, 11) and wire types here must match the ids the decoder checks, or written
   * fields would be skipped when read back.
   */
  val UUID_FIELD_DESC = new TField("uuid", TType.STRING, 1)
  val LABEL_FIELD_DESC = new TField("label", TType.STRING, 2)
  val STAT_FIELD_DESC = new TField("stat", TType.STRUCT, 10)
  val MAXPAGES_FIELD_DESC = new TField("maxPages", TType.I64, 11)

  /**
   * Reads until a STOP field. An unknown id, or a known id with the wrong wire type, is skipped
   * instead of failing, so maxPages sent as a string under id 11 stays None. If an id repeats, the
   * last value read wins.
   */
  val decoder = { (_iprot: TProtocol) =>
    var uuid: String = null
    var _got_uuid = false
    var label: String = null
    var _got_label = false
    var stat: RepositoryStat = null
    var _got_stat = false
    // Has no presence flag, so a missing maxPages just stays None and is never checked after the
    // loop.
    var maxPages: Option[Long] = None
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      _field.`type` match {
        case TType.STOP =>
          _done = true
        case _ =>
          _field.id match {
            case 1 =>
              _field.`type` match {
                case TType.STRING => {
                  uuid = _iprot.readString()
                  _got_uuid = true
                }
                case _ =>
                  TProtocolUtil.skip(_iprot, _field.`type`)
              }
            case 2 =>
              _field.`type` match {
                case TType.STRING => {
                  label = _iprot.readString()
                  _got_label = true
                }
                case _ =>
                  TProtocolUtil.skip(_iprot, _field.`type`)
              }
            case 10 =>
              _field.`type` match {
                case TType.STRUCT => {
                  stat = RepositoryStat.decoder(_iprot)
                  _got_stat = true
                }
                case _ =>
                  TProtocolUtil.skip(_iprot, _field.`type`)
              }
            case 11 =>
              _field.`type` match {
                case TType.I64 => {
                  maxPages = Some(_iprot.readI64())
                }
                case _ =>
                  TProtocolUtil.skip(_iprot, _field.`type`)
              }
            case _ =>
              TProtocolUtil.skip(_iprot, _field.`type`)
          }
          _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    // These checks run only after readStructEnd, so the protocol has already consumed the whole
    // struct when one of them throws.
    if (!_got_uuid) throw new TProtocolException("Required field 'uuid' was not found in serialized data for struct RepositoryInfo")
    if (!_got_label) throw new TProtocolException("Required field 'label' was not found in serialized data for struct RepositoryInfo")
    if (!_got_stat) throw new TProtocolException("Required field 'stat' was not found in serialized data for struct RepositoryInfo")
    new RepositoryInfo(uuid, label, stat, maxPages)
  }

  val encoder = { (_item: RepositoryInfo, _oproto: TProtocol) => _item.write(_oproto) }
}

case class RepositoryInfo(
  uuid: String, 
  label: String, 
  stat: RepositoryStat, 
  maxPages: Option[Long] = None
) extends ThriftStruct
{
  override def write(_oprot: TProtocol): Unit = {
    // validate always returns true and its result is ignored, so it never blocks a write.
    validate()
    _oprot.writeStructBegin(RepositoryInfo.STRUCT_DESC)
    // Null reference fields are left out of the output entirely.
    if (this.uuid ne null) {
      val _item = this.uuid
      _oprot.writeFieldBegin(RepositoryInfo.UUID_FIELD_DESC)
      _oprot.writeString(_item)
      _oprot.writeFieldEnd()
    }
    if (this.label ne null) {
      val _item = this.label
      _oprot.writeFieldBegin(RepositoryInfo.LABEL_FIELD_DESC)
      _oprot.writeString(_item)
      _oprot.writeFieldEnd()
    }
    if (this.stat ne null) {
      val _item = this.stat
      _oprot.writeFieldBegin(RepositoryInfo.STAT_FIELD_DESC)
      _item.write(_oprot)
      _oprot.writeFieldEnd()
    }
    // None writes no field, which the decoder reads back as its default None.
    if (maxPages.isDefined) {
      val _item = maxPages.get
      _oprot.writeFieldBegin(RepositoryInfo.MAXPAGES_FIELD_DESC)
      _oprot.writeI64(_item)
      _oprot.writeFieldEnd()
    }
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  def validate(): Boolean = true
}
