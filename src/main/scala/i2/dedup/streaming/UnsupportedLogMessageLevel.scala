/*
 * Defines a field-less Thrift struct that is also an Exception, together with its codec. Writing
 * emits an empty struct: begin, stop marker, end. Reading skips each field it meets until STOP,
 * then builds a fresh instance.
 */
package i2.dedup.streaming

import com.twitter.scrooge.{
ThriftStructCodec, ThriftStruct}
import org.apache.thrift.protocol._

case class UnsupportedLogMessageLevel() extends Exception with ThriftStruct {
  override def write(_oprot: TProtocol) {
    // validate always returns true, so it never blocks the write.
    validate()
    _oprot.writeStructBegin(UnsupportedLogMessageLevel.STRUCT_DESC)

    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  def validate(): Boolean = true

}

object UnsupportedLogMessageLevel extends ThriftStructCodec[UnsupportedLogMessageLevel] {
  val STRUCT_DESC = new TStruct("UnsupportedLogMessageLevel")

  val decoder = {
    (_iprot: TProtocol) =>

      var _done = false
      _iprot.readStructBegin()
      while (!_done) {
        val _field = _iprot.readFieldBegin()
        if (_field.`type` == TType.STOP) {
          _done = true
        } else {
          // Every field id falls to the wildcard and is skipped by its wire type, so extra fields
          // from a sender are discarded without failing the read.
          _field.id match {
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()

      new UnsupportedLogMessageLevel(
        )
  }

  val encoder = {
    (_item: UnsupportedLogMessageLevel, _oproto: TProtocol) =>
      _item.write(_oproto)
  }

}
