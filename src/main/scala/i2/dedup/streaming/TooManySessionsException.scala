/*
 * Serializes an exception that has no fields as a Thrift struct that holds nothing but the stop
 * marker. Reading loops until STOP and skips each field it meets with TProtocolUtil, so data a
 * peer sends under any id is thrown away. A new instance is then returned, and encoder simply
 * calls write.
 */
package i2.dedup.streaming

import org.apache.thrift.protocol._

// A declared exception of DedupService with no fields, like UnsupportedLogMessageLevel.
case class TooManySessionsException() extends Exception with com.twitter.scrooge.ThriftStruct {
  override def write(_oprot: TProtocol) {
    _oprot.writeStructBegin(TooManySessionsException.STRUCT_DESC)
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }
}

object TooManySessionsException extends com.twitter.scrooge.ThriftStructCodec[TooManySessionsException] {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("TooManySessionsException")

  val decoder: (org.apache.thrift.protocol.TProtocol => TooManySessionsException) = (iprot: org.apache.thrift.protocol.TProtocol) => {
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
    // The instance carries no state, so two decoded exceptions are equal no matter what fields the
    // stream held.
    new TooManySessionsException()
  }

  val encoder: (TooManySessionsException, org.apache.thrift.protocol.TProtocol) => Unit = (_item: TooManySessionsException, oprot: org.apache.thrift.protocol.TProtocol) => { _item.write(oprot) }
}
