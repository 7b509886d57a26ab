package i2.dedup.streaming

object makePhysicalSnapshotBlocking_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.makePhysicalSnapshotBlocking_result] with Serializable {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("makePhysicalSnapshotBlocking_result")
  val SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.STRUCT, 0)

  val decoder: (org.apache.thrift.protocol.TProtocol) => DedupService.makePhysicalSnapshotBlocking_result = { `_iprot` =>
    // None means no STRUCT arrived under field 0. Skipped or absent fields both end here.
    var success: _root_.scala.Option[RepositorySnapshot] = _root_.scala.None
    var _done = false
    `_iprot`.readStructBegin()
    while (!_done) {
      val _field = `_iprot`.readFieldBegin()
      if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 0 => {
            _field.`type` match {
              case org.apache.thrift.protocol.TType.STRUCT => {
                success = _root_.scala.Some({
                  RepositorySnapshot.decoder(`_iprot`)
                })
              }
              // A mismatched type under id 0 is skipped, which leaves success as None instead of
              // failing the read.
              case _ => org.apache.thrift.protocol.TProtocolUtil.skip(`_iprot`, _field.`type`)
            }
          }
          case _ => org.apache.thrift.protocol.TProtocolUtil.skip(`_iprot`, _field.`type`)
        }
        `_iprot`.readFieldEnd()
      }
    }
    `_iprot`.readStructEnd()
    new DedupService.makePhysicalSnapshotBlocking_result(
      success = success
    )
  }

  val encoder: (DedupService.makePhysicalSnapshotBlocking_result, org.apache.thrift.protocol.TProtocol) => Unit = { (`_item`, `_oproto`) =>
    `_item`.write(`_oproto`)
  }

  def apply(
    success: _root_.scala.Option[RepositorySnapshot] = _root_.scala.None
  ): DedupService.makePhysicalSnapshotBlocking_result = new DedupService.makePhysicalSnapshotBlocking_result(
    success
  )

  /**
   * The outer Option is None only for a null item. The inner Option is success as decoded.
   */
  def unapply(_item: DedupService.makePhysicalSnapshotBlocking_result): _root_.scala.Option[_root_.scala.Option[RepositorySnapshot]] =
    if (_item eq null) _root_.scala.None else _root_.scala.Some(_item.success)
}
