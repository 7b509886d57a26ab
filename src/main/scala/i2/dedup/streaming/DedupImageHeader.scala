/*
 * Defines a header made of a 16-bit version and an ObjectMetadata record, serialized as a Thrift
 * struct. write emits the version as field 1 and the metadata as field 7, where the metadata
 * writes its own nested struct. The companion's decoder reads fields by id until STOP and hands
 * the nested struct to ObjectMetadata.decoder. It then builds the header only if both fields were
 * seen. encoder delegates to write.
 */
package i2.dedup.streaming

import com.twitter.scrooge.{ThriftStruct, ThriftStructCodec}
import org.apache.thrift.protocol._

case class DedupImageHeader(version: Short, stat: ObjectMetadata) extends ThriftStruct with scala.Product with java.io.Serializable  {
  override def write(_oprot: TProtocol): Unit = {
    validate()
    _oprot.writeStructBegin(DedupImageHeader.STRUCT_DESC)
    // version is a primitive, so it is always written, with no null check.
    val _item = version
    _oprot.writeFieldBegin(DedupImageHeader.VERSION_FIELD_DESC)
    _oprot.writeI16(_item)
    _oprot.writeFieldEnd()
    // stat is written only when non-null, and a header written without it cannot be decoded.
    if (this.stat ne null) {
      val _item = stat
      _oprot.writeFieldBegin(DedupImageHeader.STAT_FIELD_DESC)
      _item.write(_oprot)
      _oprot.writeFieldEnd()
    }
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  def validate(): Boolean = true
}

object DedupImageHeader extends ThriftStructCodec[DedupImageHeader] {
  val STRUCT_DESC = new TStruct("DedupImageHeader")
  val VERSION_FIELD_DESC = new TField("version", TType.I16, 1)
  val STAT_FIELD_DESC = new TField("stat", TType.STRUCT, 7)

  val decoder: (TProtocol) => DedupImageHeader = {
    (iprot: TProtocol) => {
      var _field: TField = null
      // The default of 0 is never used as a result. The _got_version flag decides presence, so an
      // encoded version of 0 still counts as found.
      var _version: Short = 0
      var _got_version = false
      var _stat: ObjectMetadata = null
      var _got_stat = false
      var _done = false
      iprot.readStructBegin()
      while (!_done) {
        _field = iprot.readFieldBegin()
        if (_field.`type` == TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case 1 => { /* version */
              _field.`type` match {
                case TType.I16 => {
                  _version = iprot.readI16()
                  _got_version = true
                }
                case _actual => {
                    TProtocolUtil.skip(iprot, _actual)
                }
              }
            }
            case 7 => { /* stat */
              _field.`type` match {
                case TType.STRUCT => {
                  // ObjectMetadata.decoder reads the entire nested struct, including its STOP and
                  // end. The outer loop then resumes with readFieldEnd.
                  _stat = ObjectMetadata.decoder(iprot)
                  _got_stat = true
                }
                case _actual => {
                    TProtocolUtil.skip(iprot, _actual)
                }
              }
            }
            // Any id other than 1 or 7 is skipped whole by its wire type.
            case _ => {
                TProtocolUtil.skip(iprot, _field.`type`)
            }
          }
          iprot.readFieldEnd()
        }
      }
      iprot.readStructEnd()
      // Fields are checked in constructor order. If both fields are missing, the exception names
      // version rather than stat.
      new DedupImageHeader(
        if (_got_version) _version
        else throw new TProtocolException("Required field 'version' was not found in serialized data for struct DedupImageHeader"),
        if (_got_stat) _stat
        else throw new TProtocolException("Required field 'stat' was not found in serialized data for struct DedupImageHeader")
      )
    }
  }

  val encoder: (DedupImageHeader, TProtocol) => Unit = { (item: DedupImageHeader, oproto: TProtocol) => item.write(oproto) }
}
