package i2.dedup.streaming

import java.nio.ByteBuffer
import com.twitter.scrooge.ThriftStruct
import org.apache.thrift.protocol.TProtocol

object DedupService {

  case class rewind_result(notFound: Option[SessionNotFound]) extends ThriftStruct {

    override def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(rewind_result.STRUCT_DESC)
      // An undefined Option writes nothing at all, not a null, so the reader finds the field
      // absent.
      if (notFound.isDefined) {
        val _item = notFound.get
        // The nested struct writes its own begin, fields and stop inside this field's begin/end
        // pair.
        _oprot.writeFieldBegin(rewind_result.NOTFOUND_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      // The stop marker ends the field list, so it must come after every field and before
      // writeStructEnd; without it a reader keeps reading past the struct.
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true
  }

  case class stopGc_result(success: Option[Boolean]) extends ThriftStruct {

    override def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(stopGc_result.STRUCT_DESC)
      if (success.isDefined) {
        val _item = success.get
        _oprot.writeFieldBegin(stopGc_result.SUCCESS_FIELD_DESC)
        _oprot.writeBool(_item)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true
  }

  case class stopFsck_args() extends ThriftStruct {

    override def write(_oprot: TProtocol) {
      validate()
      // An argument-less struct still needs its begin and stop markers, so the reader decodes a
      // valid empty struct.
      _oprot.writeStructBegin(stopFsck_args.STRUCT_DESC)
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true
  }

  case class kvSet1_result() extends ThriftStruct {

    override def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(kvSet1_result.STRUCT_DESC)
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true
  }

  case class flushData_args() extends ThriftStruct {

    override def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(flushData_args.STRUCT_DESC)
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true
  }

  case class recover_result(
    success: Option[ByteBuffer],
    notFound: Option[SessionNotFound],
    dataCorruptionException: Option[DataCorruptionException]
  ) extends ThriftStruct {

    override def write(_oprot: TProtocol) {
      // validate always returns true, so write accepts any combination of defined fields.
      validate()
      _oprot.writeStructBegin(recover_result.STRUCT_DESC)
      // Each defined field is written, in this order; nothing here stops more than one from being
      // set at once.
      if (success.isDefined) {
        val _item = success.get
        _oprot.writeFieldBegin(recover_result.SUCCESS_FIELD_DESC)
        _oprot.writeBinary(_item)
        _oprot.writeFieldEnd()
      }
      if (notFound.isDefined) {
        val _item = notFound.get
        _oprot.writeFieldBegin(recover_result.NOTFOUND_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      if (dataCorruptionException.isDefined) {
        val _item = dataCorruptionException.get
        _oprot.writeFieldBegin(recover_result.DATACORRUPTIONEXCEPTION_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true
  }

  case class cleanup_result() extends ThriftStruct {

    override def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(cleanup_result.STRUCT_DESC)
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true
  }

  case class startGc_result(success: Option[Boolean]) extends ThriftStruct {

    override def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(startGc_result.STRUCT_DESC)
      if (success.isDefined) {
        val _item = success.get
        _oprot.writeFieldBegin(startGc_result.SUCCESS_FIELD_DESC)
        _oprot.writeBool(_item)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true
  }

}
