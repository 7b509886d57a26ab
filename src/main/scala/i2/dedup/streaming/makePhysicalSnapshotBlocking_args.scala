package i2.dedup.streaming

object makePhysicalSnapshotBlocking_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.makePhysicalSnapshotBlocking_args] with Serializable {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("makePhysicalSnapshotBlocking_args")
  val REQ_FIELD_DESC = new org.apache.thrift.protocol.TField("req", org.apache.thrift.protocol.TType.STRUCT, 1)

  val decoder: (org.apache.thrift.protocol.TProtocol) => DedupService.makePhysicalSnapshotBlocking_args = { `_iprot` =>
    // If field 1 is missing or is not a STRUCT, req reaches the constructor as null.
    var req: RepositorySnapshotRequest = null
    var _done = false
    `_iprot`.readStructBegin()
    while (!_done) {
      val _field = `_iprot`.readFieldBegin()
      if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 => {
            _field.`type` match {
              case org.apache.thrift.protocol.TType.STRUCT => {
                req = {
                  // The nested codec reads through the inner struct's STOP marker, so the outer
                  // loop resumes at the next outer field.
                  RepositorySnapshotRequest.decoder(`_iprot`)
                }
              }
              case _ => org.apache.thrift.protocol.TProtocolUtil.skip(`_iprot`, _field.`type`)
            }
          }
          // Any field id other than 1 is consumed by skip so that the stream stays aligned.
          case _ => org.apache.thrift.protocol.TProtocolUtil.skip(`_iprot`, _field.`type`)
        }
        `_iprot`.readFieldEnd()
      }
    }
    `_iprot`.readStructEnd()
    new DedupService.makePhysicalSnapshotBlocking_args(
      req = req
    )
  }

  val encoder: (DedupService.makePhysicalSnapshotBlocking_args, org.apache.thrift.protocol.TProtocol) => Unit = { (`_item`, `_oproto`) =>
    `_item`.write(`_oproto`)
  }

  def apply(
    req: RepositorySnapshotRequest
  ): DedupService.makePhysicalSnapshotBlocking_args = new DedupService.makePhysicalSnapshotBlocking_args(
    req
  )

  /**
   * Returns None only for a null item. Otherwise it returns Some of req, even when req is null.
   */
  def unapply(_item: DedupService.makePhysicalSnapshotBlocking_args): _root_.scala.Option[RepositorySnapshotRequest] =
    if (_item eq null) _root_.scala.None else _root_.scala.Some(_item.req)
}
