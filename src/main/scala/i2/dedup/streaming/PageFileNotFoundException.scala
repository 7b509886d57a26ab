/*
 * Defines a Thrift exception that carries a single integer pageId and can be thrown like any
 * Exception. Its companion decoder reads field 1 as I32 and skips everything else. The encoder
 * delegates to write, which always emits pageId and then a stop marker.
 */
package i2.dedup.streaming

import com.twitter.scrooge.{ThriftStruct, ThriftStructCodec}
import org.apache.thrift.protocol._

object PageFileNotFoundException extends ThriftStructCodec[PageFileNotFoundException]  {
  val STRUCT_DESC = new TStruct("PageFileNotFoundException")
  val PAGEID_FIELD_DESC = new TField("pageId", TType.I32, 1)

  val decoder: (TProtocol) => PageFileNotFoundException = { _iprot: TProtocol =>
    var _field: TField = null
    // Unlike ObjectRegion, there is no presence flag here, so a stream that lacks field 1, or
    // sends it with another type, decodes as pageId 0 without error.
    var pageId: Int = 0
    var _done = false
    _iprot.readStructBegin()
    while (!_done) {
      _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 => { /* pageId */
            _field.`type` match {
              case TType.I32 => {
                pageId = _iprot.readI32()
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
    new PageFileNotFoundException(
      pageId
    )
  }

  val encoder: (PageFileNotFoundException, TProtocol) => Unit = { (_item: PageFileNotFoundException, _oproto: TProtocol) =>
    _item.write(_oproto)
  }

}

case class PageFileNotFoundException(
  pageId: Int
) extends Exception with ThriftStruct {
  override def write(_oprot: TProtocol) {
    validate()
    _oprot.writeStructBegin(PageFileNotFoundException.STRUCT_DESC)

    {
      val _item = pageId
      _oprot.writeFieldBegin(PageFileNotFoundException.PAGEID_FIELD_DESC)
      _oprot.writeI32(_item)
      _oprot.writeFieldEnd()
    }
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  /**
   * Accepts every value, so the validate call in write never stops a write.
   */
  def validate(): Boolean = true

}
