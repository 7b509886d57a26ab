/*
 * Writes the kvGet reply as a Thrift struct with one optional binary field, id 1, and reads it
 * back. write emits that field only when value is set. decoder loops over fields until STOP and
 * keeps an id-1 STRING as the value. encoder just calls write, so both directions use
 * VALUE_FIELD_DESC.
 */
package i2.dedup.streaming

import org.apache.thrift.protocol._

// The reply of kvGet and kvClear: the value, or None when the key is not set.
case class KvGetResult(value: Option[java.nio.ByteBuffer] = None) extends com.twitter.scrooge.ThriftStruct {
  override def write(_oprot: TProtocol) {
    _oprot.writeStructBegin(KvGetResult.STRUCT_DESC)
    // With None no field is written, only the stop marker, and decoder then returns value None.
    value.foreach { _item =>
      _oprot.writeFieldBegin(KvGetResult.VALUE_FIELD_DESC)
      _oprot.writeBinary(_item)
      _oprot.writeFieldEnd()
    }
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }
}

object KvGetResult extends com.twitter.scrooge.ThriftStructCodec[KvGetResult] {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("KvGetResult")
  val VALUE_FIELD_DESC = new org.apache.thrift.protocol.TField("value", org.apache.thrift.protocol.TType.STRING, 1)

  val decoder: (org.apache.thrift.protocol.TProtocol => KvGetResult) = (iprot: org.apache.thrift.protocol.TProtocol) => {
    var _done = false
    var `value`: Option[java.nio.ByteBuffer] = None
    iprot.readStructBegin()
    while (!_done) {
      val field = iprot.readFieldBegin()
      if (field.`type` == org.apache.thrift.protocol.TType.STOP) {
        _done = true
      } else {
        field.id match {
          // Binary values travel on the STRING wire type, and a repeated id 1 replaces the value
          // read before it.
          case 1 if field.`type` == org.apache.thrift.protocol.TType.STRING =>
            `value` = Some(iprot.readBinary())
          // Unknown ids and wrong wire types are skipped, as in the other codecs.
          case _ =>
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
        }
        iprot.readFieldEnd()
      }
    }
    iprot.readStructEnd()
    new KvGetResult(`value`)
  }

  val encoder: (KvGetResult, org.apache.thrift.protocol.TProtocol) => Unit = (_item: KvGetResult, oprot: org.apache.thrift.protocol.TProtocol) => { _item.write(oprot) }
}
