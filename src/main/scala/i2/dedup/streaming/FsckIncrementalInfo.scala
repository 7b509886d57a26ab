/*
 * Serializes and deserializes a Thrift struct carrying a required integer version plus four
 * optional fields: two RepositorySnapshot values, a Long, and a list of FsckObjectCheckCommand.
 * Encoding goes through write, which the companion's encoder wraps. Decoding goes through the
 * companion's decoder, which hands the nested structs to RepositorySnapshot.decoder and
 * FsckObjectCheckCommand.decoder. Both directions take their field ids and wire types from the
 * descriptors in the companion object, so those descriptors must agree with any peer that reads or
 * writes this struct.
 */
package i2.dedup.streaming

import com.twitter.scrooge.{ThriftStruct, ThriftStructCodec}
import org.apache.thrift.protocol._
import scala.collection.mutable.ArrayBuffer

case class FsckIncrementalInfo(
  version: Int = 2,
  limitDataSince: Option[RepositorySnapshot] = None,
  limitObjectsSince: Option[Long] = None,
  limitMetadataSince: Option[RepositorySnapshot] = None,
  objectCommands: Option[Seq[FsckObjectCheckCommand]] = None)
  extends ThriftStruct
  with java.io.Serializable
{
  /**
   * Emits version first, then each defined optional field in the order 1, 2, 10, 20, and ends with
   * a stop marker so a reader knows the struct is complete.
   */
  override def write(_oprot: TProtocol) {
    validate()
    _oprot.writeStructBegin(FsckIncrementalInfo.STRUCT_DESC)
    val _item = version
    _oprot.writeFieldBegin(FsckIncrementalInfo.VERSION_FIELD_DESC)
    _oprot.writeI32(_item)
    _oprot.writeFieldEnd()
    // A field set to None writes nothing at all, so a decoder sees it as absent and leaves it
    // None.
    if (limitDataSince.isDefined) {
      val _item = limitDataSince.get
      _oprot.writeFieldBegin(FsckIncrementalInfo.LIMITDATASINCE_FIELD_DESC)
      _item.write(_oprot)
      _oprot.writeFieldEnd()
    }
    if (limitObjectsSince.isDefined) {
      val _item = limitObjectsSince.get
      _oprot.writeFieldBegin(FsckIncrementalInfo.LIMITOBJECTSSINCE_FIELD_DESC)
      _oprot.writeI64(_item)
      _oprot.writeFieldEnd()
    }
    if (limitMetadataSince.isDefined) {
      val _item = limitMetadataSince.get
      _oprot.writeFieldBegin(FsckIncrementalInfo.LIMITMETADATASINCE_FIELD_DESC)
      _item.write(_oprot)
      _oprot.writeFieldEnd()
    }
    if (objectCommands.isDefined) {
      val _item = objectCommands.get
      _oprot.writeFieldBegin(FsckIncrementalInfo.OBJECTCOMMANDS_FIELD_DESC)
      // The list header records the element type and count before the elements, and the decoder
      // reads back exactly that many structs.
      _oprot.writeListBegin(new TList(TType.STRUCT, _item.size))
      _item.foreach { _item =>
        _item.write(_oprot)
      }
      _oprot.writeListEnd()
      _oprot.writeFieldEnd()
    }
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  def validate(): Boolean = true
}

object FsckIncrementalInfo extends ThriftStructCodec[FsckIncrementalInfo] {
  val STRUCT_DESC = new TStruct("FsckIncrementalInfo")
  /**
   * These ids, not the declaration order, identify fields on the wire: version is id 3 even though
   * it is written first.
   */
  val VERSION_FIELD_DESC = new TField("version", TType.I32, 3)
  val LIMITDATASINCE_FIELD_DESC = new TField("limitDataSince", TType.STRUCT, 1)
  val LIMITOBJECTSSINCE_FIELD_DESC = new TField("limitObjectsSince", TType.I64, 2)
  val LIMITMETADATASINCE_FIELD_DESC = new TField("limitMetadataSince", TType.STRUCT, 10)
  val OBJECTCOMMANDS_FIELD_DESC = new TField("objectCommands", TType.LIST, 20)

  /**
   * Reads fields until STOP, keeping each value in a local var; if an id appears twice, the later
   * value overwrites the earlier one.
   */
  val decoder = { (_iprot: TProtocol) =>
    var version: _root_.scala.Int = 0
    var _got_version = false
    var limitDataSince: Option[RepositorySnapshot] = None
    var limitObjectsSince: Option[Long] = None
    var limitMetadataSince: Option[RepositorySnapshot] = None
    var objectCommands: Option[Seq[FsckObjectCheckCommand]] = None
    var _done = false
    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 3 => { /* version */
            _field.`type` match {
              case TType.I32 => {
                version = {
                  val _item = _iprot.readI32()
                  _item
                }
                _got_version = true
              }
              // A field with the right id but the wrong wire type is skipped instead of failing,
              // so the value stays at its default.
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 1 => { /* limitDataSince */
            _field.`type` match {
              case TType.STRUCT => {
                limitDataSince = {
                  val _item = RepositorySnapshot.decoder(_iprot)
                  Some(_item)
                }
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 2 => { /* limitObjectsSince */
            _field.`type` match {
              case TType.I64 => {
                limitObjectsSince = {
                  val _item = _iprot.readI64()
                  Some(_item)
                }
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 10 => { /* limitMetadataSince */
            _field.`type` match {
              case TType.STRUCT => {
                limitMetadataSince = {
                  val _item = RepositorySnapshot.decoder(_iprot)
                  Some(_item)
                }
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 20 => { /* objectCommands */
            _field.`type` match {
              case TType.LIST => {
                objectCommands = {
                  val _list = _iprot.readListBegin()
                  // The buffer is sized from the count the list header declares; a count of 0
                  // gives an empty buffer.
                  val _rv = new ArrayBuffer[FsckObjectCheckCommand](_list.size)
                  var _i = 0
                  while (_i < _list.size) {
                    _rv += {
                      val _item = FsckObjectCheckCommand.decoder(_iprot)
                      _item
                    }
                    _i += 1
                  }
                  _iprot.readListEnd()
                  // An empty list decodes as Some of an empty Seq, which differs from None when
                  // the field is missing.
                  Some(_rv.toSeq)
                }
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          // Unknown ids are skipped, so data from a writer with extra fields still decodes.
          case _ =>
            TProtocolUtil.skip(_iprot, _field.`type`)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    // The case-class default of 2 does not apply here: data without field 3 is rejected rather
    // than decoded with that default.
    if (!_got_version) throw new TProtocolException("Required field 'version' was not found in serialized data for struct FsckIncrementalInfo")
    new FsckIncrementalInfo(
      version,
      limitDataSince,
      limitObjectsSince,
      limitMetadataSince,
      objectCommands
    )
  }

  /**
   * Encoding just calls write, so it keeps write's field order and its omission of None fields.
   */
  val encoder = { (_item: FsckIncrementalInfo, _oproto: TProtocol) => _item.write(_oproto) }
}
