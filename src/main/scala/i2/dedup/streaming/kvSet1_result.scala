package i2.dedup.streaming

import com.twitter.scrooge.ThriftStructCodec
import org.apache.thrift.protocol.{TField, TProtocol, TProtocolUtil, TStruct, TType}

/**
 * This reply struct declares no fields, so only its arrival carries meaning.
 */
object kvSet1_result extends ThriftStructCodec[kvSet1_result] {
  val STRUCT_DESC = new TStruct("kvSet1_result")

  val decoder: (TProtocol) => kvSet1_result = { (_iprot: TProtocol) =>
    var _field: TField = null
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          // Every incoming field is skipped, whatever its id or type.
          case _ =>
            TProtocolUtil.skip(_iprot, _field.`type`)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    new kvSet1_result()
  }

  val encoder: (kvSet1_result, TProtocol) => Unit = { (_item: kvSet1_result, _oprot: TProtocol) =>
    _item.write(_oprot)
  }

  def apply(): kvSet1_result =
    new kvSet1_result(

    )

  /**
   * Returns true for any non-null item, since there are no fields to extract.
   */
  def unapply(_item: kvSet1_result): _root_.scala.Boolean = _item ne null
}
