/*
 * Serializes and parses one record of counts (total and new chunks, total and new bytes), two
 * 32-bit values, an optional cancel flag and version string, a binary tree hash and a page id,
 * over any Thrift TProtocol. The companion object holds the field descriptors that both directions
 * use, a decoder that reads fields in any order into local variables before building the case
 * class, and an encoder that hands off to the instance's write. write emits the fields in id order
 * and ends with a stop marker, which the decoder's loop waits for. Nine fields are required on
 * read, and the two Option fields are not.
 */
package i2.dedup.streaming

import org.apache.thrift.protocol._
import com.twitter.scrooge.{ThriftStruct, ThriftStructCodec}

import java.nio.ByteBuffer

object ObjectMetadata extends ThriftStructCodec[ObjectMetadata] {
  val STRUCT_DESC = new TStruct("ObjectMetadata")
  /**
   * Each descriptor pairs a name with the wire type and id that write emits and decoder matches
   * against. Reading identifies fields by id and type, not by name, so changing either here breaks
   * reading data that was already written.
   */
  val VERSION_FIELD_DESC = new TField("version", TType.I16, 1)
  val TOTALCHUNKS_FIELD_DESC = new TField("totalChunks", TType.I64, 3)
  val NEWCHUNKS_FIELD_DESC = new TField("newChunks", TType.I64, 4)
  val TOTALBYTES_FIELD_DESC = new TField("totalBytes", TType.I64, 5)
  val NEWBYTES_FIELD_DESC = new TField("newBytes", TType.I64, 6)
  val RUNTIME_FIELD_DESC = new TField("runtime", TType.I32, 7)
  val CTIME_FIELD_DESC = new TField("ctime", TType.I32, 8)
  val USERCANCELED_FIELD_DESC = new TField("userCanceled", TType.BOOL, 9)
  val SOFTWAREVERSION_FIELD_DESC = new TField("softwareVersion", TType.STRING, 10)
  val TREEHASH_FIELD_DESC = new TField("treeHash", TType.STRING, 20)
  val TREEPAGEID_FIELD_DESC = new TField("treePageId", TType.I64, 21)

  /**
   * Reads one struct from the protocol. Each required field has a value var plus a _got_ flag,
   * because a zero value alone cannot show whether the field arrived. If a field id repeats, the
   * later value overwrites the earlier one.
   */
  val decoder = { (_iprot: TProtocol) =>
    var version: Short = 0
    var _got_version = false
    var totalChunks: Long = 0L
    var _got_totalChunks = false
    var newChunks: Long = 0L
    var _got_newChunks = false
    var totalBytes: Long = 0L
    var _got_totalBytes = false
    var newBytes: Long = 0L
    var _got_newBytes = false
    var runtime: Int = 0
    var _got_runtime = false
    var ctime: Int = 0
    var _got_ctime = false
    // The two optional fields use None as their not-seen marker, so they need no flag.
    var userCanceled: Option[Boolean] = None
    var softwareVersion: Option[String] = None
    // Stays null unless field 20 arrives with STRING type.
    var treeHash: ByteBuffer = null
    var _got_treeHash = false
    var treePageId: Long = 0L
    var _got_treePageId = false
    var _done = false
    _iprot.readStructBegin()
    // Loops field by field until readFieldBegin returns a STOP-typed header.
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        // fields of an unexpected type are skipped, not rejected
        _field.id match {
          case 1 => { // version
            _field.`type` match {
              case TType.I16 => {
                version = _iprot.readI16()
                _got_version = true
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 3 => { // totalChunks
            _field.`type` match {
              case TType.I64 => {
                totalChunks = _iprot.readI64()
                _got_totalChunks = true
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 4 => { // newChunks
            _field.`type` match {
              case TType.I64 => {
                newChunks = _iprot.readI64()
                _got_newChunks = true
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 5 => { // totalBytes
            _field.`type` match {
              case TType.I64 => {
                totalBytes = _iprot.readI64()
                _got_totalBytes = true
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 6 => { // newBytes
            _field.`type` match {
              case TType.I64 => {
                newBytes = _iprot.readI64()
                _got_newBytes = true
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          // Matching checks both id and type. For example, if id 7 arrives typed I64, the value is
          // skipped, runtime stays unflagged, and the checks after the loop throw for 'runtime'.
          case 7 => { // runtime
            _field.`type` match {
              case TType.I32 => {
                runtime = _iprot.readI32()
                _got_runtime = true
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 8 => { // ctime
            _field.`type` match {
              case TType.I32 => {
                ctime = _iprot.readI32()
                _got_ctime = true
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 9 => { // userCanceled
            _field.`type` match {
              case TType.BOOL => {
                userCanceled = Some(_iprot.readBool())
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 10 => { // softwareVersion
            _field.`type` match {
              case TType.STRING => {
                softwareVersion = Some(_iprot.readString())
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          // The hash travels as a Thrift STRING on the wire but is read as raw bytes into a
          // ByteBuffer, so no text decoding is applied.
          case 20 => { // treeHash
            _field.`type` match {
              case TType.STRING => {
                treeHash = _iprot.readBinary()
                _got_treeHash = true
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 21 => { // treePageId
            _field.`type` match {
              case TType.I64 => {
                treePageId = _iprot.readI64()
                _got_treePageId = true
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          // Unknown ids are consumed with skip so that the next readFieldBegin starts at a field
          // boundary.
          case _ =>
            TProtocolUtil.skip(_iprot, _field.`type`)
        }
        // Pairs with readFieldBegin for every non-STOP field, including skipped ones.
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    // The required checks run only after readStructEnd, so the whole struct is consumed before a
    // missing field is reported. When several fields are missing, the exception names the first
    // one in this order.
    if (!_got_version) throw new TProtocolException("Required field 'version' was not found in serialized data for struct ObjectMetadata")
    if (!_got_totalChunks) throw new TProtocolException("Required field 'totalChunks' was not found in serialized data for struct ObjectMetadata")
    if (!_got_newChunks) throw new TProtocolException("Required field 'newChunks' was not found in serialized data for struct ObjectMetadata")
    if (!_got_totalBytes) throw new TProtocolException("Required field 'totalBytes' was not found in serialized data for struct ObjectMetadata")
    if (!_got_newBytes) throw new TProtocolException("Required field 'newBytes' was not found in serialized data for struct ObjectMetadata")
    if (!_got_runtime) throw new TProtocolException("Required field 'runtime' was not found in serialized data for struct ObjectMetadata")
    if (!_got_ctime) throw new TProtocolException("Required field 'ctime' was not found in serialized data for struct ObjectMetadata")
    if (!_got_treeHash) throw new TProtocolException("Required field 'treeHash' was not found in serialized data for struct ObjectMetadata")
    if (!_got_treePageId) throw new TProtocolException("Required field 'treePageId' was not found in serialized data for struct ObjectMetadata")
    new ObjectMetadata(
      version,
      totalChunks,
      newChunks,
      totalBytes,
      newBytes,
      runtime,
      ctime,
      userCanceled,
      softwareVersion,
      treeHash,
      treePageId
    )
  }

  /**
   * Writes through the instance, so validate and the field order in write apply to encoded output
   * as well.
   */
  val encoder = { (_item: ObjectMetadata, _oproto: TProtocol) => _item.write(_oproto) }

}

/**
 * Immutable record. userCanceled and softwareVersion default to None so callers may omit them, but
 * treeHash has no default and must be passed.
 */
case class ObjectMetadata(
  version: Short,
  totalChunks: Long,
  newChunks: Long,
  totalBytes: Long,
  newBytes: Long,
  runtime: Int,
  ctime: Int,
  userCanceled: Option[Boolean] = None,
  softwareVersion: Option[String] = None,
  treeHash: ByteBuffer,
  treePageId: Long
) extends ThriftStruct {
  import ObjectMetadata._

  override def write(_oprot: TProtocol) {
    // Called before anything is written, so a validation exception would leave the protocol
    // untouched.
    validate()
    _oprot.writeStructBegin(STRUCT_DESC)
    if (true) {
      _oprot.writeFieldBegin(VERSION_FIELD_DESC)
      _oprot.writeI16(version)
      _oprot.writeFieldEnd()
      _oprot.writeFieldBegin(TOTALCHUNKS_FIELD_DESC)
      _oprot.writeI64(totalChunks)
      _oprot.writeFieldEnd()
      _oprot.writeFieldBegin(NEWCHUNKS_FIELD_DESC)
      _oprot.writeI64(newChunks)
      _oprot.writeFieldEnd()
      _oprot.writeFieldBegin(TOTALBYTES_FIELD_DESC)
      _oprot.writeI64(totalBytes)
      _oprot.writeFieldEnd()
      _oprot.writeFieldBegin(NEWBYTES_FIELD_DESC)
      _oprot.writeI64(newBytes)
      _oprot.writeFieldEnd()
      _oprot.writeFieldBegin(RUNTIME_FIELD_DESC)
      _oprot.writeI32(runtime)
      _oprot.writeFieldEnd()
      _oprot.writeFieldBegin(CTIME_FIELD_DESC)
      _oprot.writeI32(ctime)
      _oprot.writeFieldEnd()
      // Optional fields are written only when defined, so None produces no field at all and
      // decoder keeps its None default.
      if (userCanceled.isDefined) {
        _oprot.writeFieldBegin(USERCANCELED_FIELD_DESC)
        _oprot.writeBool(userCanceled.get)
        _oprot.writeFieldEnd()
      }
      if (softwareVersion.isDefined) {
        _oprot.writeFieldBegin(SOFTWAREVERSION_FIELD_DESC)
        _oprot.writeString(softwareVersion.get)
        _oprot.writeFieldEnd()
      }
      // A null treeHash is left out here, and decoder then throws for the missing 'treeHash' when
      // reading that output.
      if (treeHash ne null) {
        _oprot.writeFieldBegin(TREEHASH_FIELD_DESC)
        _oprot.writeBinary(treeHash)
        _oprot.writeFieldEnd()
      }
      // treePageId is written last, after the optional fields, keeping ascending id order.
      _oprot.writeFieldBegin(TREEPAGEID_FIELD_DESC)
      _oprot.writeI64(treePageId)
      _oprot.writeFieldEnd()
    }
    // The stop marker ends the field list, and decoder's loop relies on it to terminate.
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  /**
   * Returns true without inspecting any field.
   */
  def validate(): Boolean = true
}
