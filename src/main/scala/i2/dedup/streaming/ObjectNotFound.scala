/*
 * Defines a Thrift struct that is also an Exception and carries one objectId string, plus a codec
 * object that reads it from a TProtocol and an encoder that hands off to write. Decoding loops
 * over fields until STOP, takes objectId only from field 1 when it has the STRING wire type, and
 * skips all other fields.
 */
package i2.dedup.streaming

import com.twitter.scrooge.{ThriftStruct, ThriftStructCodec}
import org.apache.thrift.protocol._


object ObjectNotFound extends ThriftStructCodec[ObjectNotFound] {
  val STRUCT_DESC = new TStruct("ObjectNotFound")
  val OBJECTID_FIELD_DESC = new TField("objectId", TType.STRING, 1)

  val decoder: TProtocol => ObjectNotFound = { _iprot: TProtocol =>
    var _field: TField = null
    // Stays null when field 1 is missing or carries the wrong wire type.
    var objectId: String = null
    var _done = false
    _iprot.readStructBegin()
    while (!_done) {
      _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 => { /* objectId */
            if (_field.`type` == TType.STRING) {
              objectId = _iprot.readString()
            } else {
              TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          // unknown fields are skipped
          case _ => TProtocolUtil.skip(_iprot, _field.`type`)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    new ObjectNotFound(objectId)
  }

  val encoder: (ObjectNotFound, TProtocol) => Unit = { (_item: ObjectNotFound, _oproto: TProtocol) => _item.write(_oproto) }
}

case class ObjectNotFound(
  objectId: String
) extends Exception with ThriftStruct {
  import ObjectNotFound._

  override def write(_oprot: TProtocol) {
    validate()
    _oprot.writeStructBegin(STRUCT_DESC)
    // A null objectId leaves out field 1, so only the stop marker is written and decoding it back
    // gives null again.
    if (objectId ne null) {
      val _item = objectId
      _oprot.writeFieldBegin(OBJECTID_FIELD_DESC)
      _oprot.writeString(_item)
      _oprot.writeFieldEnd()
    }
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  def validate(): Boolean = true
}
