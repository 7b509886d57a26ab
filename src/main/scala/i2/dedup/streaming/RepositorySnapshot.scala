/*
 * Serializes and deserializes a repository snapshot record over any Thrift protocol: a version, a
 * maximum offset, a creation time and an optional list of nested object records. The companion's
 * decoder reads fields by numeric id in whatever order they arrive, skipping unknown ids and
 * mismatched types, then requires that the three scalar fields were seen. The case class's write
 * emits the fields in id order, and the encoder simply delegates to it. List elements go through
 * RepositorySnapshotObject's own decoder and write.
 */
package i2.dedup.streaming
import scala.collection.mutable.ArrayBuffer
import com.twitter.scrooge.{ThriftStruct, ThriftStructCodec}
import org.apache.thrift.protocol._

object RepositorySnapshot extends ThriftStructCodec[RepositorySnapshot] {
  val STRUCT_DESC = new TStruct("RepositorySnapshot")
  val VERSION_FIELD_DESC = new TField("version", TType.I32, 1)
  val MAXOFFSET_FIELD_DESC = new TField("maxOffset", TType.I64, 2)
  val CDATE_FIELD_DESC = new TField("cdate", TType.I64, 3)
  /**
   * The list uses id 11 rather than 4; decoding matches on these ids, so they must stay in step
   * with the cases in decoder.
   */
  val OBJECTS_FIELD_DESC = new TField("objects", TType.LIST, 11)

  val decoder: TProtocol => RepositorySnapshot = { (_iprot: TProtocol) =>
    var version: Int = 0
    // Each required field has a flag because zero is a valid value and cannot mark absence; the
    // flags are checked after the struct ends.
    var _got_version = false
    var maxOffset: Long = 0L
    var _got_maxOffset = false
    var cdate: Long = 0L
    var _got_cdate = false
    var objects: Option[Seq[RepositorySnapshotObject]] = None
    var _done = false
    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 => { /* version */
            _field.`type` match {
              case TType.I32 => {
                version = _iprot.readI32()
                _got_version = true
              }
              // A right id with the wrong wire type is skipped, leaving the flag false, so a
              // required field sent with the wrong type still fails the later check.
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 2 => { /* maxOffset */
            _field.`type` match {
              case TType.I64 => {
                maxOffset = _iprot.readI64()
                _got_maxOffset = true
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 3 => { /* cdate */
            _field.`type` match {
              case TType.I64 => {
                cdate = _iprot.readI64()
                _got_cdate = true
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 11 => { /* objects */
            _field.`type` match {
              case TType.LIST => {
                val _list = _iprot.readListBegin()
                // An empty list yields Some of an empty sequence, which stays distinct from None
                // when the field is absent.
                val _rv = new ArrayBuffer[RepositorySnapshotObject](_list.size)
                var _i = 0
                while (_i < _list.size) {
                  _rv += RepositorySnapshotObject.decoder(_iprot)
                  _i += 1
                }
                _iprot.readListEnd()
                objects = Some(_rv.toSeq)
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

    // Objects is not checked because it is optional and stays None when missing.
    if (!_got_version) throw new TProtocolException("Required field 'version' was not found in serialized data for struct RepositorySnapshot")
    if (!_got_maxOffset) throw new TProtocolException("Required field 'maxOffset' was not found in serialized data for struct RepositorySnapshot")
    if (!_got_cdate) throw new TProtocolException("Required field 'cdate' was not found in serialized data for struct RepositorySnapshot")
    new RepositorySnapshot(
      version,
      maxOffset,
      cdate,
      objects
    )
  }

  val encoder: (RepositorySnapshot, TProtocol) => Unit = { (_item: RepositorySnapshot, _oproto: TProtocol) => _item.write(_oproto) }
}

/**
 * Version defaults to 1 only when constructing; the decoder throws if version is absent from the
 * data.
 */
case class RepositorySnapshot(
  version: Int = 1,
  maxOffset: Long,
  cdate: Long,
  objects: Option[Seq[RepositorySnapshotObject]] = None
) extends ThriftStruct
{
  import RepositorySnapshot._

  override def write(_oprot: TProtocol) {
    validate()
    _oprot.writeStructBegin(STRUCT_DESC)

    { val _item = version; _oprot.writeFieldBegin(VERSION_FIELD_DESC); _oprot.writeI32(_item); _oprot.writeFieldEnd() }
    { val _item = maxOffset; _oprot.writeFieldBegin(MAXOFFSET_FIELD_DESC); _oprot.writeI64(_item); _oprot.writeFieldEnd() }
    { val _item = cdate; _oprot.writeFieldBegin(CDATE_FIELD_DESC); _oprot.writeI64(_item); _oprot.writeFieldEnd() }
    // None writes no field at all, so a round trip keeps None and an empty list apart.
    if (objects.isDefined) {
      val _item = objects.get
      _oprot.writeFieldBegin(OBJECTS_FIELD_DESC)
      _oprot.writeListBegin(new TList(TType.STRUCT, _item.size))
      _item.foreach { _item => _item.write(_oprot) }
      _oprot.writeListEnd()
      _oprot.writeFieldEnd()
    }
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  /**
   * Returns true unconditionally, so the validate call in write never rejects an instance.
   */
  def validate(): Boolean = true
}
