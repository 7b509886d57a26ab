/*
 * Converts a record of seven numeric counters to and from the Thrift wire format. It has three
 * 32-bit counts, three 64-bit counts and one optional 64-bit count. The companion object holds the
 * struct and field descriptors used by both directions. Its decoder reads fields from a TProtocol
 * in any order, and its encoder hands off to the case class's write. write emits ids 1 to 7 in
 * order and ends with a stop marker, which is what ends the decoder's loop. Decoding throws
 * TProtocolException if any of the six non-optional ids is absent.
 */
package i2.dedup.streaming

import com.twitter.scrooge.ThriftStruct
import org.apache.thrift.protocol._

object RepositoryStat extends com.twitter.scrooge.ThriftStructCodec[RepositoryStat] {
  val STRUCT_DESC = new TStruct("RepositoryStat")
  /**
   * Each descriptor pairs a name with a wire type and a field id, and ids 1 to 7 must match the
   * cases in decoder; renumbering one makes previously written data decode into the wrong field or
   * fail.
   */
  val MAXPAGEID_FIELD_DESC = new TField("maxPageId", TType.I32, 1)
  val TOTALPAGES_FIELD_DESC = new TField("totalPages", TType.I32, 2)
  val DELETEDPAGES_FIELD_DESC = new TField("deletedPages", TType.I32, 3)
  val NETTOBYTES_FIELD_DESC = new TField("nettoBytes", TType.I64, 4)
  val DELETEDBYTES_FIELD_DESC = new TField("deletedBytes", TType.I64, 5)
  val DUPLICATEBYTES_FIELD_DESC = new TField("duplicateBytes", TType.I64, 6)
  val BRUTTOBYTES_FIELD_DESC = new TField("bruttoBytes", TType.I64, 7)

  /**
   * Each value lands in a local with a got flag beside it, so fields may arrive in any order; if
   * an id repeats, the later value overwrites the earlier one.
   */
  val decoder = { iprot: TProtocol => {
    var _maxPageId = 0
    var _got_maxPageId = false
    var _totalPages = 0
    var _got_totalPages = false
    var _deletedPages = 0
    var _got_deletedPages = false
    var _nettoBytes = 0L
    var _got_nettoBytes = false
    var _deletedBytes = 0L
    var _got_deletedBytes = false
    var _duplicateBytes = 0L
    var _got_duplicateBytes = false
    // Unlike the other six, this field has no got flag: its absence is represented as None rather
    // than treated as an error.
    var _bruttoBytes: _root_.scala.Option[Long] = _root_.scala.None
    var _done = false
    iprot.readStructBegin()
    while (!_done) {
      val _field = iprot.readFieldBegin()
      // The STOP header is the only exit from the loop, so input lacking it keeps reading until
      // the protocol itself fails.
      if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 /*MaxPageId*/ => _field.`type` match {
            case org.apache.thrift.protocol.TType.I32 => {
              _maxPageId =
                {
                  val _number = iprot.readI32()
                  _number
                }
              _got_maxPageId = true
            }
            // A known id arriving with an unexpected wire type is skipped and its got flag stays
            // false. For example, id 1 sent as I64 is discarded here, and decoding then throws at
            // the maxPageId check below.
            case _actualType => {
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, _actualType)
            }
          }
          case 2 /*TotalPages*/ => _field.`type` match {
            case org.apache.thrift.protocol.TType.I32 => {
              _totalPages =
                {
                  val _number = iprot.readI32()
                  _number
                }
              _got_totalPages = true
            }
            case _actualType => {
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, _actualType)
            }
          }
          case 3 /*DeletedPages*/ => _field.`type` match {
            case org.apache.thrift.protocol.TType.I32 => {
              _deletedPages =
                {
                  val _number = iprot.readI32()
                  _number
                }
              _got_deletedPages = true
            }
            case _actualType => {
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, _actualType)
            }
          }
          case 4 /*NettoBytes*/ => _field.`type` match {
            case org.apache.thrift.protocol.TType.I64 => {
              _nettoBytes =
                {
                  val _number = iprot.readI64()
                  _number
                }
              _got_nettoBytes = true
            }
            case _actualType => {
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, _actualType)
            }
          }
          case 5 /*DeletedBytes*/ => _field.`type` match {
            case org.apache.thrift.protocol.TType.I64 => {
              _deletedBytes =
                {
                  val _number = iprot.readI64()
                  _number
                }
              _got_deletedBytes = true
            }
            case _actualType => {
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, _actualType)
            }
          }
          case 6 /*DuplicateBytes*/ => _field.`type` match {
            case org.apache.thrift.protocol.TType.I64 => {
              _duplicateBytes =
                {
                  val _number = iprot.readI64()
                  _number
                }
              _got_duplicateBytes = true
            }
            case _actualType => {
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, _actualType)
            }
          }
          // For id 7 a wrong wire type is skipped silently, leaving bruttoBytes as None with no
          // exception.
          case 7 /*BruttoBytes*/ => _field.`type` match {
            case org.apache.thrift.protocol.TType.I64 => {
              _bruttoBytes =
                {
                  val _number = iprot.readI64()
                  _root_.scala.Some(_number)
                }
            }
            case _actualType => {
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, _actualType)
            }
          }
          // Unrecognised ids are skipped by their declared type, so data carrying extra fields
          // still decodes.
          case _ => org.apache.thrift.protocol.TProtocolUtil.skip(iprot, _field.`type`)
        }
        iprot.readFieldEnd()
      }
    }
    iprot.readStructEnd()
    // These checks run only after readStructEnd, so the whole struct is consumed before any
    // exception; when several fields are missing, the first failing check in this order names the
    // field in the message.
    if (!_got_maxPageId) throw new org.apache.thrift.protocol.TProtocolException("Required field 'maxPageId' was not found in serialized data for struct RepositoryStat")
    if (!_got_totalPages) throw new org.apache.thrift.protocol.TProtocolException("Required field 'totalPages' was not found in serialized data for struct RepositoryStat")
    if (!_got_deletedPages) throw new org.apache.thrift.protocol.TProtocolException("Required field 'deletedPages' was not found in serialized data for struct RepositoryStat")
    if (!_got_nettoBytes) throw new org.apache.thrift.protocol.TProtocolException("Required field 'nettoBytes' was not found in serialized data for struct RepositoryStat")
    if (!_got_deletedBytes) throw new org.apache.thrift.protocol.TProtocolException("Required field 'deletedBytes' was not found in serialized data for struct RepositoryStat")
    if (!_got_duplicateBytes) throw new org.apache.thrift.protocol.TProtocolException("Required field 'duplicateBytes' was not found in serialized data for struct RepositoryStat")
    new RepositoryStat(
      _maxPageId,
      _totalPages,
      _deletedPages,
      _nettoBytes,
      _deletedBytes,
      _duplicateBytes,
      _bruttoBytes
    )
  }
  }

  /**
   * Serialisation goes through the instance's write, so validate runs on every encode.
   */
  val encoder: (RepositoryStat, TProtocol) => Unit = { (_item: RepositoryStat, _oproto: TProtocol) => _item.write(_oproto) }

}

/**
 * bruttoBytes defaults to None, so callers may construct a value from the six required counters
 * alone.
 */
case class RepositoryStat(
  maxPageId: Int,
  totalPages: Int,
  deletedPages: Int,
  nettoBytes: Long,
  deletedBytes: Long,
  duplicateBytes: Long,
  bruttoBytes: _root_.scala.Option[Long] = _root_.scala.None
) extends ThriftStruct {
  /**
   * Writes the header, then the six required fields unconditionally, each as begin, value and end.
   * For example, maxPageId 3 becomes field 1 of type I32 holding 3.
   */
  override def write(_oprot: TProtocol): Unit = {
    validate()
    _oprot.writeStructBegin(RepositoryStat.STRUCT_DESC)
    val _item = maxPageId
    _oprot.writeFieldBegin(RepositoryStat.MAXPAGEID_FIELD_DESC)
    _oprot.writeI32(_item)
    _oprot.writeFieldEnd()
    val _item1 = totalPages
    _oprot.writeFieldBegin(RepositoryStat.TOTALPAGES_FIELD_DESC)
    _oprot.writeI32(_item1)
    _oprot.writeFieldEnd()
    val _item2 = deletedPages
    _oprot.writeFieldBegin(RepositoryStat.DELETEDPAGES_FIELD_DESC)
    _oprot.writeI32(_item2)
    _oprot.writeFieldEnd()
    val _item3 = nettoBytes
    _oprot.writeFieldBegin(RepositoryStat.NETTOBYTES_FIELD_DESC)
    _oprot.writeI64(_item3)
    _oprot.writeFieldEnd()
    val _item4 = deletedBytes
    _oprot.writeFieldBegin(RepositoryStat.DELETEDBYTES_FIELD_DESC)
    _oprot.writeI64(_item4)
    _oprot.writeFieldEnd()
    val _item5 = duplicateBytes
    _oprot.writeFieldBegin(RepositoryStat.DUPLICATEBYTES_FIELD_DESC)
    _oprot.writeI64(_item5)
    _oprot.writeFieldEnd()
    // When bruttoBytes is None, no field 7 is written at all; decoder reads this back as None, so
    // the value round-trips unchanged.
    if (bruttoBytes.isDefined) {
      val _item = bruttoBytes.get
      _oprot.writeFieldBegin(RepositoryStat.BRUTTOBYTES_FIELD_DESC)
      _oprot.writeI64(_item)
      _oprot.writeFieldEnd()
    }
    // The stop marker is what terminates the decoder's field loop.
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  /**
   * No checks are performed here and write ignores the returned value, so validation never stops a
   * write.
   */
  def validate(): Boolean = {
    true
  }

}
