/*
 * Thrift codec of an exception that carries no fields. write emits only the struct begin, the stop
 * marker and the struct end. decoder reads until STOP, skipping whatever fields arrive, and
 * returns a fresh instance, so any fields a peer adds are dropped. encoder calls write.
 */
package i2.dedup.streaming

import org.apache.thrift.protocol._

// A declared exception of DedupService with no fields, like UnsupportedLogMessageLevel.
case class SessionNotFound() extends Exception with com.twitter.scrooge.ThriftStruct {
  override def write(_oprot: TProtocol) {
    _oprot.writeStructBegin(SessionNotFound.STRUCT_DESC)
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }
}

object SessionNotFound extends com.twitter.scrooge.ThriftStructCodec[SessionNotFound] {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("SessionNotFound")

  val decoder: (org.apache.thrift.protocol.TProtocol => SessionNotFound) = (iprot: org.apache.thrift.protocol.TProtocol) => {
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
    // As a case class with no parameters, every instance equals every other, however it was
    // decoded.
    new SessionNotFound()
  }

  val encoder: (SessionNotFound, org.apache.thrift.protocol.TProtocol) => Unit = (_item: SessionNotFound, oprot: org.apache.thrift.protocol.TProtocol) => { _item.write(oprot) }
}
