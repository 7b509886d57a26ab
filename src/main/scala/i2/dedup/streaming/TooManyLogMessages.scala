/*
 * Encodes and decodes an exception with an empty Thrift struct, one that holds just the stop
 * marker between the begin and the end. The decoder consumes and discards every field up to STOP,
 * then builds a new instance, so nothing read from the wire reaches the object. encoder delegates
 * to write.
 */
package i2.dedup.streaming

import org.apache.thrift.protocol._

// A declared exception of DedupService with no fields, like UnsupportedLogMessageLevel.
case class TooManyLogMessages() extends Exception with com.twitter.scrooge.ThriftStruct {
  override def write(_oprot: TProtocol) {
    _oprot.writeStructBegin(TooManyLogMessages.STRUCT_DESC)
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }
}

object TooManyLogMessages extends com.twitter.scrooge.ThriftStructCodec[TooManyLogMessages] {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("TooManyLogMessages")

  val decoder: (org.apache.thrift.protocol.TProtocol => TooManyLogMessages) = (iprot: org.apache.thrift.protocol.TProtocol) => {
    var _done = false
    iprot.readStructBegin()
    while (!_done) {
      val field = iprot.readFieldBegin()
      if (field.`type` == org.apache.thrift.protocol.TType.STOP) {
        _done = true
      } else {
        field.id match {
          // Unknown ids and wrong wire types are skipped, as in the other codecs.
          case _ =>
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
        }
        iprot.readFieldEnd()
      }
    }
    iprot.readStructEnd()
    // Nothing decoded is kept; the new instance is the same whatever fields were skipped.
    new TooManyLogMessages()
  }

  val encoder: (TooManyLogMessages, org.apache.thrift.protocol.TProtocol) => Unit = (_item: TooManyLogMessages, oprot: org.apache.thrift.protocol.TProtocol) => { _item.write(oprot) }
}
