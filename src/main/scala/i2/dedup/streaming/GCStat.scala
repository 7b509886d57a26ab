/*
 * Gives a statistics record of page and byte counts a Thrift wire form, so it can be written to
 * and read back from any Thrift protocol. The case class serializes itself in write, using field
 * descriptors held on its companion object. The companion's decoder rebuilds an instance field by
 * field, and its encoder just calls write. Both directions rely on the same numeric field ids, so
 * an id or type changed on one side only breaks round trips.
 */
package i2.dedup.streaming

import com.twitter.scrooge.{ThriftStruct, ThriftStructCodec}

/**
 * The first five fields are always serialized. The two Option fields are encoded only when they
 * are Some, and they are kept independently of the Int counters of similar name.
 */
case class GCStat(pagesPruned: Int,
                  pagesGcd: Int,
                  pagesIgnored: Long,
                  bytesWritten: Long,
                  bytesGcd: Long,
                  pagesGcd64: Option[Long] = None,
                  pagesPruned64: Option[Long] = None) extends ThriftStruct {

  /**
   * Fields go out in id order 1 to 7, and then a stop marker follows. For example, GCStat(3, 2, 0,
   * 100, 50, Some(7L)) emits ids 1 to 5, then id 6 with value 7, but no id 7.
   */
  override def write(_oprot: org.apache.thrift.protocol.TProtocol): Unit = {
    validate()
    _oprot.writeStructBegin(GCStat.STRUCT_DESC)
    val pagesPruned_item = pagesPruned
    _oprot.writeFieldBegin(GCStat.PAGESPRUNED_FIELD_DESC)
    _oprot.writeI32(pagesPruned_item)
    _oprot.writeFieldEnd()
    val pagesGcd_item = pagesGcd
    _oprot.writeFieldBegin(GCStat.PAGESGCD_FIELD_DESC)
    _oprot.writeI32(pagesGcd_item)
    _oprot.writeFieldEnd()
    val pagesIgnored_item = pagesIgnored
    _oprot.writeFieldBegin(GCStat.PAGESIGNORED_FIELD_DESC)
    _oprot.writeI64(pagesIgnored_item)
    _oprot.writeFieldEnd()
    val bytesWritten_item = bytesWritten
    _oprot.writeFieldBegin(GCStat.BYTESWRITTEN_FIELD_DESC)
    _oprot.writeI64(bytesWritten_item)
    _oprot.writeFieldEnd()
    val bytesGcd_item = bytesGcd
    _oprot.writeFieldBegin(GCStat.BYTESGCD_FIELD_DESC)
    _oprot.writeI64(bytesGcd_item)
    _oprot.writeFieldEnd()
    // A None field is left out of the output entirely, so a reader sees it as absent rather than
    // as zero.
    if (pagesGcd64.isDefined) {
      val pagesGcd64_item = pagesGcd64.get
      _oprot.writeFieldBegin(GCStat.PAGESGCD64_FIELD_DESC)
      _oprot.writeI64(pagesGcd64_item)
      _oprot.writeFieldEnd()
    }
    if (pagesPruned64.isDefined) {
      val pagesPruned64_item = pagesPruned64.get
      _oprot.writeFieldBegin(GCStat.PAGESPRUNED64_FIELD_DESC)
      _oprot.writeI64(pagesPruned64_item)
      _oprot.writeFieldEnd()
    }
    // The stop marker is what ends the decoder's read loop, so it must follow the last field.
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  /**
   * It accepts every instance, and write calls it before any bytes are emitted.
   */
  def validate(): Boolean = {
    true
  }
}

object GCStat extends ThriftStructCodec[GCStat] {
  val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("GCStat")
  /**
   * Each id and TType here must agree with the matching case in the decoder, or a written value
   * would be skipped on read.
   */
  val PAGESPRUNED_FIELD_DESC = new org.apache.thrift.protocol.TField("pagesPruned", org.apache.thrift.protocol.TType.I32, 1)
  val PAGESGCD_FIELD_DESC = new org.apache.thrift.protocol.TField("pagesGcd", org.apache.thrift.protocol.TType.I32, 2)
  val PAGESIGNORED_FIELD_DESC = new org.apache.thrift.protocol.TField("pagesIgnored", org.apache.thrift.protocol.TType.I64, 3)
  val BYTESWRITTEN_FIELD_DESC = new org.apache.thrift.protocol.TField("bytesWritten", org.apache.thrift.protocol.TType.I64, 4)
  val BYTESGCD_FIELD_DESC = new org.apache.thrift.protocol.TField("bytesGcd", org.apache.thrift.protocol.TType.I64, 5)
  val PAGESGCD64_FIELD_DESC = new org.apache.thrift.protocol.TField("pagesGcd64", org.apache.thrift.protocol.TType.I64, 6)
  val PAGESPRUNED64_FIELD_DESC = new org.apache.thrift.protocol.TField("pagesPruned64", org.apache.thrift.protocol.TType.I64, 7)

  /**
   * Locals start at 0 or None, so a field missing from the input keeps that default and raises no
   * error. If an id repeats, the last value read wins.
   */
  val decoder: (org.apache.thrift.protocol.TProtocol) => GCStat = { _iprot =>
  var pagesPruned: Int = 0
  var pagesGcd: Int = 0
  var pagesIgnored: Long = 0L
  var bytesWritten: Long = 0L
  var bytesGcd: Long = 0L
  var pagesGcd64: Option[Long] = None
  var pagesPruned64: Option[Long] = None
  var _done = false
  _iprot.readStructBegin()
  while (!_done) {
    val _field = _iprot.readFieldBegin()
    // A STOP-typed field header ends the struct, and no readFieldEnd follows it.
    if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
      _done = true
    } else {
      // fields of an unexpected type are skipped
      _field.id match {
        case 1 =>
          _field.`type` match {
            case org.apache.thrift.protocol.TType.I32 =>
              pagesPruned = _iprot.readI32()
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
          }
        case 2 =>
          _field.`type` match {
            case org.apache.thrift.protocol.TType.I32 =>
              pagesGcd = _iprot.readI32()
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
          }
        case 3 =>
          _field.`type` match {
            case org.apache.thrift.protocol.TType.I64 =>
              pagesIgnored = _iprot.readI64()
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
          }
        case 4 =>
          _field.`type` match {
            case org.apache.thrift.protocol.TType.I64 =>
              bytesWritten = _iprot.readI64()
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
          }
        case 5 =>
          _field.`type` match {
            case org.apache.thrift.protocol.TType.I64 =>
              bytesGcd = _iprot.readI64()
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
          }
        case 6 =>
          _field.`type` match {
            case org.apache.thrift.protocol.TType.I64 =>
              pagesGcd64 = Some(_iprot.readI64())
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
          }
        case 7 =>
          _field.`type` match {
            case org.apache.thrift.protocol.TType.I64 =>
              pagesPruned64 = Some(_iprot.readI64())
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
          }
        // Ids outside 1 to 7 are skipped by their declared type, so input carrying extra fields
        // still decodes.
        case _ =>
          org.apache.thrift.protocol.TProtocolUtil.skip(
            _iprot,
            _field.`type`
          )
      }
      // This closes every non-stop field, whether its value was read or skipped.
      _iprot.readFieldEnd()
    }
  }
  _iprot.readStructEnd()
  new GCStat(
    pagesPruned = pagesPruned,
    pagesGcd = pagesGcd,
    pagesIgnored = pagesIgnored,
    bytesWritten = bytesWritten,
    bytesGcd = bytesGcd,
    pagesGcd64 = pagesGcd64,
    pagesPruned64 = pagesPruned64
  )
}
  /**
   * Serialization is delegated to the instance's write, so validate runs on this path too.
   */
  val encoder: (GCStat, org.apache.thrift.protocol.TProtocol) => Unit = { (_item: GCStat, _oproto: org.apache.thrift.protocol.TProtocol) => _item.write(_oproto) }
}
