/*
 * Defines a Thrift struct that holds an optional map from string keys to binary values, plus a
 * codec object that reads it from a TProtocol and an encoder that hands off to the struct's own
 * write. Decoding reads fields until the STOP marker. It fills the map only from field 1 when that
 * field carries the MAP wire type, and skips every other field. Writing reverses this, emitting
 * the map entries as string and binary pairs followed by the stop marker.
 */
package i2.dedup.streaming

import com.twitter.scrooge.{ThriftStruct, ThriftStructCodec}
import java.nio.ByteBuffer
import org.apache.thrift.protocol._
import scala.collection.mutable
import scala.collection.Map


object KvListResult extends ThriftStructCodec[KvListResult] {
  val STRUCT_DESC = new TStruct("KvListResult")
  val ITEMS_FIELD_DESC = new TField("items", TType.MAP, 1)

  val decoder: TProtocol => KvListResult = { _iprot: TProtocol =>
    var _field: TField = null
    // Stays None when field 1 is absent or carries the wrong wire type.
    var items: Option[Map[String, ByteBuffer]] = None
    var _done = false
    _iprot.readStructBegin()
    while (!_done) {
      _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 => { /* items */
            if (_field.`type` == TType.MAP) {
              items = Some({
                val _map = _iprot.readMapBegin()
                // A key that repeats on the wire keeps the last value read, because each entry is
                // assigned by key.
                val _rv = new mutable.HashMap[String, ByteBuffer]
                var _i = 0
                // Reads exactly the declared count; for example, a size of 3 consumes three
                // key-value pairs before readMapEnd.
                while (_i < _map.size) {
                  val _key = _iprot.readString()
                  val _value = _iprot.readBinary()
                  _rv(_key) = _value
                  _i += 1
                }
                _iprot.readMapEnd()
                _rv
              })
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
    new KvListResult(items)
  }

  val encoder: (KvListResult, TProtocol) => Unit = { (_item: KvListResult, _oproto: TProtocol) => _item.write(_oproto) }
}

case class KvListResult(
  items: Option[Map[String, ByteBuffer]] = None
) extends ThriftStruct {
  import KvListResult._

  override def write(_oprot: TProtocol) {
    validate()
    _oprot.writeStructBegin(STRUCT_DESC)
    // A None map leaves out field 1 entirely, so decoding the output yields None again.
    if (items.isDefined) {
      val _item = items.get
      _oprot.writeFieldBegin(ITEMS_FIELD_DESC)
      // binary values are written with the STRING wire type
      _oprot.writeMapBegin(new TMap(TType.STRING, TType.STRING, _item.size))
      _item.foreach { case (_key, _value) =>
        _oprot.writeString(_key)
        _oprot.writeBinary(_value)
      }
      _oprot.writeMapEnd()
      _oprot.writeFieldEnd()
    }
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  def validate(): Boolean = true
}
