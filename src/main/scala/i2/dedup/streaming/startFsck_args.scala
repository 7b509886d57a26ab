package i2.dedup.streaming

object startFsck_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.startFsck_args]{
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("startFsck_args")
  val REQUEST_FIELD_DESC = new org.apache.thrift.protocol.TField("request", org.apache.thrift.protocol.TType.STRUCT, 1)

  val decoder: (org.apache.thrift.protocol.TProtocol => DedupService.startFsck_args) = (iprot: org.apache.thrift.protocol.TProtocol) => {
    var _done = false
    // Stays null when field 1 is missing or arrives with another wire type; the args are still
    // built with it.
    var `request`: FsckRequest = null

    iprot.readStructBegin()
    while (!_done) {
      val field = iprot.readFieldBegin()
      if (field.`type` == org.apache.thrift.protocol.TType.STOP) {
        _done = true
      } else {
        field.id match {
          case 1 =>
            `request` = {
              if (field.`type` == org.apache.thrift.protocol.TType.STRUCT) {
                // If id 1 appears twice, the last struct read wins.
                FsckRequest.decoder(iprot)
              } else {
                org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
                `request`
              }
            }
          // Unknown ids are skipped and dropped.
          case _ =>
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
        }
        iprot.readFieldEnd()
      }
    }
    iprot.readStructEnd()

    new DedupService.startFsck_args(
      `request`
    )
  }

  val encoder: (DedupService.startFsck_args, org.apache.thrift.protocol.TProtocol) => Unit = (_item: DedupService.startFsck_args, oprot: org.apache.thrift.protocol.TProtocol) => { _item.write(oprot) } 

  def apply(`request`: FsckRequest): DedupService.startFsck_args = new DedupService.startFsck_args(`request`)

  /**
   * Null gives None, but a decoded item with a null request gives Some(null).
   */
  def unapply(_item: DedupService.startFsck_args): Option[FsckRequest] = if (_item == null) None else Some((_item.`request`))
}
