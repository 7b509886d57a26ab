package i2.dedup.streaming

import com.twitter.scrooge.ThriftStructCodec
import org.apache.thrift.protocol.{TField, TProtocol, TProtocolUtil, TStruct, TType}

/**
 * The argument struct has no fields, so the call takes no parameters.
 */
object lastFsckSummary_args extends ThriftStructCodec[lastFsckSummary_args] {
  val STRUCT_DESC = new TStruct("lastFsckSummary_args")

  val decoder: (TProtocol) => lastFsckSummary_args = { (_iprot: TProtocol) =>
    var _field: TField = null
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case _ =>
            // Any field that is sent is discarded, so extra fields from a differing schema are
            // tolerated.
            TProtocolUtil.skip(_iprot, _field.`type`)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    new lastFsckSummary_args()
  }

  val encoder: (lastFsckSummary_args, TProtocol) => Unit = { (_item: lastFsckSummary_args, _oprot: TProtocol) =>
    _item.write(_oprot)
  }

  def apply(): lastFsckSummary_args =
    new lastFsckSummary_args(

    )

  /**
   * With no fields to extract, matching only tests for null.
   */
  def unapply(_item: lastFsckSummary_args): _root_.scala.Boolean = _item ne null
}
