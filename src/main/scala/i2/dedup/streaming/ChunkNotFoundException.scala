/*
 * A Thrift codec and a throwable case class carrying a binary checksum (field id 1) and an integer
 * page id (field id 2). The decoder reads fields in any order until the STOP marker and then
 * builds the exception. The encoder hands off to write, which leaves the checksum out when it is
 * null and always writes the page id.
 */
package i2.dedup.streaming

import java.nio.ByteBuffer
import com.twitter.scrooge.{ThriftStruct, ThriftStructCodec}
import org.apache.thrift.protocol._

object ChunkNotFoundException extends ThriftStructCodec[ChunkNotFoundException] {
  val STRUCT_DESC = new TStruct("ChunkNotFoundException")
  val CHECKSUM_FIELD_DESC = new TField("checksum", TType.STRING, 1)
  val PAGEID_FIELD_DESC = new TField("pageId", TType.I32, 2)

  // Fields with an unexpected type or an unknown id are skipped.
  val decoder = { (_iprot: TProtocol) =>
    // Stays null if no string field 1 arrives, and write then omits it again, so a missing
    // checksum round-trips as null.
    var checksum: ByteBuffer = null
    // Defaults to 0, and nothing records whether it was received, so a sent 0 and an absent field
    // decode alike.
    var pageId: Int = 0
    var _done = false
    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      // On STOP the loop ends without calling readFieldEnd, which is only paired with real fields.
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 => { /*checksum*/
            _field.`type` match {
              case TType.STRING => {
                checksum = _iprot.readBinary()
              }
              case _ =>
                TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 2 => { /*pageId*/
            _field.`type` match {
              case TType.I32 => {
                pageId = _iprot.readI32()
              }
              case _ =>
                TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case _ =>
            TProtocolUtil.skip(_iprot, _field.`type`)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    new ChunkNotFoundException(
      checksum,
      pageId
    )
  }

  val encoder = { (_item: ChunkNotFoundException, _oproto: TProtocol) => _item.write(_oproto) }
}

case class ChunkNotFoundException(checksum: ByteBuffer, pageId: Int)
      extends Exception
      with ThriftStruct
{
  override def write(_oprot: TProtocol) {
    validate()
    _oprot.writeStructBegin(ChunkNotFoundException.STRUCT_DESC)
    // A null checksum produces no field at all rather than an empty value.
    if (checksum ne null) {
      val checksum_item = checksum
      _oprot.writeFieldBegin(ChunkNotFoundException.CHECKSUM_FIELD_DESC)
      _oprot.writeBinary(checksum_item)
      _oprot.writeFieldEnd()
    }
    // The page id is written unconditionally, including 0.
    val pageId_item = pageId
    _oprot.writeFieldBegin(ChunkNotFoundException.PAGEID_FIELD_DESC)
    _oprot.writeI32(pageId_item)
    _oprot.writeFieldEnd()
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  /**
   * Always true, so write never rejects an instance.
   */
  def validate() = true
}
