/*
 * Defines an exception that carries one text message and can also travel as a Thrift struct. write
 * puts the message in a struct frame as field 1. The companion's decoder reads fields until STOP
 * and rebuilds the exception. encoder simply calls write.
 */
package i2.dedup.streaming

import com.twitter.scrooge.{ThriftStruct, ThriftStructCodec}
import org.apache.thrift.protocol._

case class DataCorruptionException(message: String) extends Exception with ThriftStruct with scala.Product with java.io.Serializable  {
  override def write(_oprot: TProtocol): Unit = {
    validate()
    _oprot.writeStructBegin(DataCorruptionException.STRUCT_DESC)
    // When message is null the field is left out, so only the STOP marker and struct end are
    // written.
    if (this.message ne null) {
      val _item = message
      _oprot.writeFieldBegin(DataCorruptionException.MESSAGE_FIELD_DESC)
      _oprot.writeString(_item)
      _oprot.writeFieldEnd()
    }
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  def validate(): Boolean = true
}

object DataCorruptionException extends ThriftStructCodec[DataCorruptionException] {
  val STRUCT_DESC = new TStruct("DataCorruptionException")
  val MESSAGE_FIELD_DESC = new TField("message", TType.STRING, 1)

  val decoder: (TProtocol) => DataCorruptionException = {
    (iprot: TProtocol) => {
      var _field: TField = null
      var _message: String = null
      var _got_message = false
      var _done = false
      iprot.readStructBegin()
      while (!_done) {
        _field = iprot.readFieldBegin()
        // A STOP field is the loop's only exit; every other field is read or skipped before the
        // next readFieldBegin.
        if (_field.`type` == TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case 1 => { /* message */
              _field.`type` match {
                case TType.STRING => {
                  _message = iprot.readString()
                  _got_message = true
                }
                // If field 1 arrives with a type other than STRING, it is skipped and does not
                // count as present, so decoding then fails with the missing-field error.
                case _actual => {
                    TProtocolUtil.skip(iprot, _actual)
                }
              }
            }
            // Unknown field ids are skipped, so data with extra fields still decodes.
            case _ => {
                TProtocolUtil.skip(iprot, _field.`type`)
            }
          }
          iprot.readFieldEnd()
        }
      }
      iprot.readStructEnd()
      // The required-field check runs only after the whole struct has been read. This leaves the
      // protocol positioned past the struct even when it throws.
      new DataCorruptionException(
        if (_got_message) _message
        else throw new TProtocolException("Required field 'message' was not found in serialized data for struct DataCorruptionException")
      )
    }
  }

  val encoder: (DataCorruptionException, TProtocol) => Unit = { (item: DataCorruptionException, oproto: TProtocol) => item.write(oproto) }
}
