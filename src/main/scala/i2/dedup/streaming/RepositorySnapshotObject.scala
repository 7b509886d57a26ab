/*
 * Serializes a two-string Thrift struct and reads it back. write emits objClass as field 1 and url
 * as field 2, then a stop marker. The companion's decoder reads fields until that marker and
 * requires both strings to be present. encoder only forwards to write, so both encoding paths
 * share one layout, and the field descriptors must keep the ids and types that the decoder matches
 * on.
 */
package i2.dedup.streaming

import com.twitter.scrooge.{ThriftStruct, ThriftStructCodec}

/**
 * Struct describing a repository snapshot object
 *   @param objClass: object class name
 *   @param url: string URL pointing to serialized object
 */
case class RepositorySnapshotObject(
  objClass: String,
  url: String
) extends ThriftStruct
  with Product with java.io.Serializable
{
  /**
   * Calls validate first, which always returns true, so nothing is rejected before writing starts.
   */
  override def write(_oprot: org.apache.thrift.protocol.TProtocol): Unit = {
    validate()
    _oprot.writeStructBegin(RepositorySnapshotObject.STRUCT_DESC)
    // A null field is left out of the output entirely rather than written as an empty string.
    if (objClass ne null) {
      val _item = objClass
      _oprot.writeFieldBegin(RepositorySnapshotObject.OBJCLASS_FIELD_DESC)
      _oprot.writeString(_item)
      _oprot.writeFieldEnd()
    }
    if (url ne null) {
      val _item = url
      _oprot.writeFieldBegin(RepositorySnapshotObject.URL_FIELD_DESC)
      _oprot.writeString(_item)
      _oprot.writeFieldEnd()
    }
    // The stop marker is what ends the decoder's read loop.
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  def validate(): Boolean = {
    true
  }

}

object RepositorySnapshotObject extends ThriftStructCodec[RepositorySnapshotObject] {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("RepositorySnapshotObject")
  val OBJCLASS_FIELD_DESC = new org.apache.thrift.protocol.TField("objClass", org.apache.thrift.protocol.TType.STRING, 1)
  val URL_FIELD_DESC = new org.apache.thrift.protocol.TField("url", org.apache.thrift.protocol.TType.STRING, 2)

  /**
   * Each _got_ flag records whether its field was seen, because a null local cannot tell a missing
   * field from a skipped one.
   */
  val decoder: org.apache.thrift.protocol.TProtocol => RepositorySnapshotObject = (_iprot: org.apache.thrift.protocol.TProtocol) => {
    var _field: org.apache.thrift.protocol.TField = null
    var objClass: String = null
    var _got_objClass = false
    var url: String = null
    var _got_url = false

    var _done = false
    _iprot.readStructBegin()
    while (!_done) {
      _field = _iprot.readFieldBegin()
      if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 => { /* objClass */
            _field.`type` match {
              case org.apache.thrift.protocol.TType.STRING => {
                objClass = {
                  _iprot.readString()
                }
                _got_objClass = true
              }
              // A field 1 that is not a STRING is skipped, so its flag stays false and the
              // required check below fails.
              case _ => org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 2 => { /* url */
            _field.`type` match {
              case org.apache.thrift.protocol.TType.STRING => {
                url = {
                  _iprot.readString()
                }
                _got_url = true
              }
              case _ => org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          // Unknown field ids are skipped, so extra fields from a newer writer do not break
          // decoding.
          case _ => org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    // If only url arrived, this line throws about objClass before url is checked.
    if (!_got_objClass) throw new org.apache.thrift.protocol.TProtocolException("Required field 'objClass' was not found in serialized data for struct RepositorySnapshotObject")
    if (!_got_url) throw new org.apache.thrift.protocol.TProtocolException("Required field 'url' was not found in serialized data for struct RepositorySnapshotObject")
    new RepositorySnapshotObject(
      objClass,
      url
    )
  }

  val encoder: (RepositorySnapshotObject, org.apache.thrift.protocol.TProtocol) => Unit = (_item: RepositorySnapshotObject, _oprot: org.apache.thrift.protocol.TProtocol) => _item.write(_oprot)
}
