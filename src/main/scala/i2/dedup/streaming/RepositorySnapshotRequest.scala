/*
 * Encodes and decodes a Thrift struct with one optional 64-bit field. write emits field 1 only
 * when incrementalOffset is Some. The decoder leaves it None when the field is absent or has
 * another type. No field is required, so a struct holding only the stop marker decodes to
 * RepositorySnapshotRequest(None).
 */
package i2.dedup.streaming

import com.twitter.scrooge.{ThriftStruct, ThriftStructCodec}

case class RepositorySnapshotRequest(
  incrementalOffset: scala.Option[Long] = None
) extends ThriftStruct
  with Product with java.io.Serializable
{
  override def write(_oprot: org.apache.thrift.protocol.TProtocol): Unit = {
    validate()
    _oprot.writeStructBegin(RepositorySnapshotRequest.STRUCT_DESC)
    // None writes no field at all, so an absent offset and None round-trip to the same value.
    if (incrementalOffset.isDefined == true) {
      val incrementalOffset_item = incrementalOffset.get
      _oprot.writeFieldBegin(RepositorySnapshotRequest.INCREMENTALOFFSET_FIELD_DESC)
      _oprot.writeI64(incrementalOffset_item)
      _oprot.writeFieldEnd()
    }
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  def validate(): Boolean = {
    true
  }

}

object RepositorySnapshotRequest extends ThriftStructCodec[RepositorySnapshotRequest] {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("RepositorySnapshotRequest")
  val INCREMENTALOFFSET_FIELD_DESC = new org.apache.thrift.protocol.TField("incrementalOffset", org.apache.thrift.protocol.TType.I64, 1)

  val decoder: org.apache.thrift.protocol.TProtocol => RepositorySnapshotRequest = (_iprot: org.apache.thrift.protocol.TProtocol) => {
    var _field: org.apache.thrift.protocol.TField = null
    // Starts as None, and that is the result unless a well-typed field 1 is read.
    var incrementalOffset: scala.Option[Long] = None

    var _done = false
    _iprot.readStructBegin()
    while (!_done) {
      _field = _iprot.readFieldBegin()
      if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 => { /* incrementalOffset */
            _field.`type` match {
              // For example, field 1 of type I64 holding 42 gives Some(42). If field 1 repeats,
              // the last one read wins.
              case org.apache.thrift.protocol.TType.I64 => {
                incrementalOffset = {
                  val incrementalOffset_item = {
                    _iprot.readI64()
                  }
                  Some(incrementalOffset_item)
                }
              }
              // A field 1 of another type is skipped and leaves the value None, with no error
              // raised.
              case _ => org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case _ => org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    new RepositorySnapshotRequest(
      incrementalOffset
    )
  }

  /**
   * Delegates to write, so encoding always runs through the Some check above.
   */
  val encoder: (RepositorySnapshotRequest, org.apache.thrift.protocol.TProtocol) => Unit = (_item: RepositorySnapshotRequest, _oprot: org.apache.thrift.protocol.TProtocol) => _item.write(_oprot)
}
