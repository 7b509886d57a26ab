/*
 * Serializes a region record (a 64-bit relOffset, an optional 32-bit length32 and a 64-bit length)
 * to and from Thrift protocols. The companion object's decoder rebuilds an ObjectRegion from a
 * TProtocol. Its encoder just hands the item to the case class's write, which emits field 1, then
 * field 2 only when present, then field 3, and ends with a stop marker. The field ids and wire
 * types in the descriptors must match the ones the decoder checks, or those values are skipped on
 * read.
 */
package i2.dedup.streaming

import com.twitter.scrooge.{ThriftStruct, ThriftStructCodec}
import org.apache.thrift.protocol._

object ObjectRegion extends ThriftStructCodec[ObjectRegion]  {
  val STRUCT_DESC = new TStruct("ObjectRegion")
  val RELOFFSET_FIELD_DESC = new TField("relOffset", TType.I64, 1)
  val LENGTH32_FIELD_DESC = new TField("length32", TType.I32, 2)
  val LENGTH_FIELD_DESC = new TField("length", TType.I64, 3)

  /**
   * Reads fields in whatever order they arrive until a STOP marker. Any unknown id is skipped, and
   * so is a known id with an unexpected wire type, so a relOffset sent as I32 counts as missing
   * and ends in the exception below.
   */
  val decoder: (TProtocol) => ObjectRegion = { _iprot: TProtocol =>
    var _field: TField = null
    var relOffset: Long = 0L
    var _got_relOffset = false
    var length32: Option[Int] = None
    var length: Long = 0L
    var _got_length = false
    var _done = false
    _iprot.readStructBegin()
    while (!_done) {
      _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 => { /* relOffset */
            _field.`type` match {
              case TType.I64 => {
                relOffset = _iprot.readI64()
                _got_relOffset = true
              }
              case _ => {
                org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
              }
            }
          }
          case 2 => { /* length32 */
            _field.`type` match {
              case TType.I32 => {
                length32 = Some(_iprot.readI32())
              }
              case _ => {
                org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
              }
            }
          }
          case 3 => { /* length */
            _field.`type` match {
              case TType.I64 => {
                length = _iprot.readI64()
                _got_length = true
              }
              case _ => {
                org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
              }
            }
          }
          case _ => {
            org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
          }
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    // These checks run only after the whole struct has been consumed, so the protocol is
    // positioned past it even when decoding fails. length32 is not checked and stays None if it is
    // absent.
    if (!_got_relOffset) throw new TProtocolException("Required field 'relOffset' was not found in serialized data for struct ObjectRegion")
    if (!_got_length) throw new TProtocolException("Required field 'length' was not found in serialized data for struct ObjectRegion")
    new ObjectRegion(
      relOffset,
      length32,
      length
    )
  }

  val encoder: (ObjectRegion, TProtocol) => Unit = { (_item: ObjectRegion, _oproto: TProtocol) =>
    _item.write(_oproto)
  }

}

case class ObjectRegion(
  relOffset: Long,
  length32: Option[Int] = None,
  length: Long
) extends ThriftStruct {
  override def write(_oprot: TProtocol) {
    validate()
    _oprot.writeStructBegin(ObjectRegion.STRUCT_DESC)
    val _item = relOffset
    _oprot.writeFieldBegin(ObjectRegion.RELOFFSET_FIELD_DESC)
    _oprot.writeI64(_item)
    _oprot.writeFieldEnd()
    // A None length32 is left out entirely, so decoding yields None again rather than Some(0).
    if (length32.isDefined) {
      val _item = length32.get
      _oprot.writeFieldBegin(ObjectRegion.LENGTH32_FIELD_DESC)
      _oprot.writeI32(_item)
      _oprot.writeFieldEnd()
    }
    {
      val _item = length
      _oprot.writeFieldBegin(ObjectRegion.LENGTH_FIELD_DESC)
      _oprot.writeI64(_item)
      _oprot.writeFieldEnd()
    }
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  def validate(): Boolean = true

}
