package i2.dedup.streaming

object startDedup_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.startDedup_result] {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("startDedup_result")
  /**
   * Id 0 holds the return value and id 1 the declared exception, so these ids must match the
   * sender's.
   */
  val SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.I32, 0)
  val TOOMANYSESSIONS_FIELD_DESC = new org.apache.thrift.protocol.TField("tooManySessions", org.apache.thrift.protocol.TType.STRUCT, 1)

  val decoder: (org.apache.thrift.protocol.TProtocol => DedupService.startDedup_result) = (iprot: org.apache.thrift.protocol.TProtocol) => {
    var _done = false
    var `success`: Option[Int] = None
    var `tooManySessions`: Option[TooManySessionsException] = None

    iprot.readStructBegin()
    while (!_done) {
      val field = iprot.readFieldBegin()
      if (field.`type` == org.apache.thrift.protocol.TType.STOP) {
        _done = true
      } else {
        field.id match {
          case 0 =>
            `success` = {
              if (field.`type` == org.apache.thrift.protocol.TType.I32) {
                Some(iprot.readI32())
              } else {
                // A wrong wire type is skipped, not rejected; the earlier value stays, or None if
                // the field never came.
                org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
                `success`
              }
            }
          case 1 =>
            `tooManySessions` = {
              if (field.`type` == org.apache.thrift.protocol.TType.STRUCT) {
                Some(TooManySessionsException.decoder(iprot))
              } else {
                org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
                `tooManySessions`
              }
            }
          // Unknown ids are skipped so a peer sending extra fields still decodes.
          case _ =>
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
        }
        iprot.readFieldEnd()
      }
    }
    iprot.readStructEnd()

    // Nothing checks that exactly one of the two is set; both None or both Some pass through.
    new DedupService.startDedup_result(
      `success`,
      `tooManySessions`
    )
  }

  val encoder: (DedupService.startDedup_result, org.apache.thrift.protocol.TProtocol) => Unit = (_item: DedupService.startDedup_result, oprot: org.apache.thrift.protocol.TProtocol) => { _item.write(oprot) } 

  def apply(`success`: Option[Int] = None, `tooManySessions`: Option[TooManySessionsException] = None): DedupService.startDedup_result = new DedupService.startDedup_result(`success`, `tooManySessions`)

  /**
   * A null item gives None instead of throwing.
   */
  def unapply(_item: DedupService.startDedup_result): Option[(Option[Int], Option[TooManySessionsException])] = if (_item == null) None else Some((_item.`success`, _item.`tooManySessions`))
}
