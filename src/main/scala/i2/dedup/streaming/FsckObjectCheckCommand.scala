/*
 * Serializes and deserializes a two-field Thrift struct that pairs a string object id with a
 * command enum, following Scrooge's codec pattern. The companion's decoder reads fields by id
 * until STOP and skips unknown ids or wire types it does not expect. It then requires that both
 * fields arrived before it builds the case class. The encoder delegates to the instance's write,
 * which emits each non-null field with the shared field descriptors.
 */
package i2.dedup.streaming
import com.twitter.scrooge.{ThriftStruct, ThriftStructCodec}
import org.apache.thrift.protocol._

object FsckObjectCheckCommand extends ThriftStructCodec[FsckObjectCheckCommand] {
  val STRUCT_DESC = new TStruct("FsckObjectCheckCommand")
  val OID_FIELD_DESC = new TField("oid", TType.STRING, 1)
  val CMD_FIELD_DESC = new TField("cmd", TType.I32, 2)

  /**
   * A got flag is kept per field because the vars start as null; if a field appears twice, the
   * last value wins.
   */
  val decoder = { _iprot: TProtocol =>
    var _field: TField = null
    var oid: String = null
    var _got_oid = false
    var cmd: FsckObjectCheckCommandEnum = null
    var _got_cmd = false
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      _field = _iprot.readFieldBegin()
      // STOP ends the field list, and no readFieldEnd follows it.
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 => { /* oid */
            _field.`type` match {
              case TType.STRING => {
                oid = {
                  _iprot.readString()
                }
                _got_oid = true
              }
              // fields of an unexpected type are skipped
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 2 => { /* cmd */
            _field.`type` match {
              case TType.I32 => {
                cmd = {
                  // The wire carries the enum's integer, which is mapped back through the enum's
                  // apply; write sends item.value, the inverse.
                  FsckObjectCheckCommandEnum(_iprot.readI32())
                }
                _got_cmd = true
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          // Unknown field ids are skipped, so data that carries extra fields still decodes.
          case _ => TProtocolUtil.skip(_iprot, _field.`type`)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    // Presence is checked only after the loop, so fields may arrive in any order; a field seen
    // with the wrong type counts as missing.
    if (!_got_oid) throw new TProtocolException("Required field 'oid' was not found in serialized data for struct FsckObjectCheckCommand")
    if (!_got_cmd) throw new TProtocolException("Required field 'cmd' was not found in serialized data for struct FsckObjectCheckCommand")
    new FsckObjectCheckCommand(
      oid,
      cmd
    )
  }

  val encoder = { (_item: FsckObjectCheckCommand, _oproto: TProtocol) => _item.write(_oproto) }
}

case class FsckObjectCheckCommand(oid: String, cmd: FsckObjectCheckCommandEnum) extends ThriftStruct {
  import FsckObjectCheckCommand._

  override def write(_oprot: TProtocol) {
    validate()
    _oprot.writeStructBegin(STRUCT_DESC)
    // A null field is left out of the output entirely.
    if (oid ne null) {
      val _item = oid
      _oprot.writeFieldBegin(OID_FIELD_DESC)
      _oprot.writeString(_item)
      _oprot.writeFieldEnd()
    }
    if (cmd ne null) {
      val _item = cmd
      _oprot.writeFieldBegin(CMD_FIELD_DESC)
      _oprot.writeI32(_item.value)
      _oprot.writeFieldEnd()
    }
    // This stop marker is what ends the decoder's read loop.
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  def validate(): Boolean = true
}
