package i2.dedup.streaming

import com.twitter.scrooge.ThriftStructCodec
import org.apache.thrift.protocol._

object getVersion_args extends ThriftStructCodec[DedupService.getVersion_args] {
  val STRUCT_DESC = new TStruct("getVersion_args")

  val decoder: (TProtocol) => DedupService.getVersion_args = { _iprot: TProtocol =>
    var _field: TField = null
    var _done = false
    _iprot.readStructBegin()
    while (!_done) {
      _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          // With no fields declared, every incoming field is skipped, and the result is always an
          // empty args struct.
          case _ => {
            TProtocolUtil.skip(_iprot, _field.`type`)
          }
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    new DedupService.getVersion_args(
    )
  }

  val encoder: (DedupService.getVersion_args, TProtocol) => Unit = { (_item, _oproto) =>
    _item.write(_oproto)
  }
}
