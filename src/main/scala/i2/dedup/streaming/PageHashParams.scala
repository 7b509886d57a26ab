/*
 * Converts a struct of two 32-bit integers, sampleRate (field id 2) and maxPages (field id 3), to
 * and from Thrift protocols. The decoder reads fields until STOP, skips unknown ids or mistyped
 * fields, and rejects input missing either one. The encoder calls write, which emits both fields
 * in id order, then a stop marker.
 */
package i2.dedup.streaming

import com.twitter.scrooge.{ThriftStruct, ThriftStructCodec}
import org.apache.thrift.protocol._

object PageHashParams extends ThriftStructCodec[PageHashParams] {
  val STRUCT_DESC = new TStruct("PageHashParams")
  /**
   * These ids must match the cases the decoder matches on.
   */
  val SAMPLERATE_FIELD_DESC = new TField("sampleRate", TType.I32, 2)
  val MAXPAGES_FIELD_DESC = new TField("maxPages", TType.I32, 3)

  val decoder = { (_iprot: TProtocol) =>
    var sampleRate: Int = 0
    // Separate presence flags are needed because 0 is a valid decoded value and cannot signal
    // absence.
    var _got_sampleRate = false
    var maxPages: Int = 0
    var _got_maxPages = false
    var _done = false
    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 2 => { /* sampleRate */
            _field.`type` match {
              case TType.I32 => {
                sampleRate = _iprot.readI32()
                _got_sampleRate = true
              }
              // A known id with the wrong type is skipped, leaving its flag false, so decoding
              // then fails below.
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 3 => { /* maxPages */
            _field.`type` match {
              case TType.I32 => {
                maxPages = _iprot.readI32()
                _got_maxPages = true
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case _ => {
            TProtocolUtil.skip(_iprot, _field.`type`)
          }
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    // Checked only after readStructEnd, so the whole struct is consumed before throwing.
    if (!_got_sampleRate) throw new TProtocolException("Required field 'sampleRate' was not found in serialized data for struct PageHashParams")
    if (!_got_maxPages) throw new TProtocolException("Required field 'maxPages' was not found in serialized data for struct PageHashParams")
    new PageHashParams(
      sampleRate,
      maxPages
    )
  }

  val encoder = { (_item: PageHashParams, _oproto: TProtocol) => _item.write(_oproto) }
}

case class PageHashParams(
  sampleRate: Int,
  maxPages: Int
) extends ThriftStruct
{
  import PageHashParams._

  override def write(_oprot: TProtocol) {
    validate()
    _oprot.writeStructBegin(STRUCT_DESC)

    {
      val _item = sampleRate
      _oprot.writeFieldBegin(SAMPLERATE_FIELD_DESC)
      _oprot.writeI32(_item)
      _oprot.writeFieldEnd()
    }
    {
      val _item = maxPages
      _oprot.writeFieldBegin(MAXPAGES_FIELD_DESC)
      _oprot.writeI32(_item)
      _oprot.writeFieldEnd()
    }
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  /**
   * Always returns true, so write accepts any values, including negatives.
   */
  def validate(): Boolean = true
}
