package i2.dedup.streaming

import org.apache.thrift.protocol._
import com.twitter.scrooge.ThriftStruct
import java.nio.ByteBuffer


object DedupService {
  case class listImages_result(
    success: Option[Seq[String]]
  )
  extends ThriftStruct
  {
    /**
     * Fields are written only when set. A None field is left out of the encoded struct altogether
     * rather than written as an empty value, so readers see it as absent.
     */
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(listImages_result.STRUCT_DESC)
      if (success.isDefined) {
        val success_item = success.get
        _oprot.writeFieldBegin(listImages_result.SUCCESS_FIELD_DESC)
        // The list header carries the element count up front, so it must equal the number of
        // writeString calls that follow. Seq("a", "b") gives a header of 2, then two strings.
        _oprot.writeListBegin(new TList(TType.STRING, success_item.size))
        success_item.foreach { success_item_element =>
          _oprot.writeString(success_item_element)
        }
        _oprot.writeListEnd()
        _oprot.writeFieldEnd()
      }
      // The stop marker ends the field sequence and is written even when no field was set.
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
    def validate(): Boolean = {
      true
    }
  }

  case class deleteObject_args(
    filename: String
  )
  extends ThriftStruct
  {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(deleteObject_args.STRUCT_DESC)
      // A null filename omits the field. `ne` compares references, so an empty string is still
      // written.
      if (filename ne null) {
        _oprot.writeFieldBegin(deleteObject_args.FILENAME_FIELD_DESC)
        val filename_item = filename
        _oprot.writeString(filename_item)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
    def validate(): Boolean = {
      true
    }
  }

  case class getRepoUuid_result(
    success: Option[String]
  )
  extends ThriftStruct
  {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(getRepoUuid_result.STRUCT_DESC)
      if (success.isDefined) {
        val success_item = success.get
        _oprot.writeFieldBegin(getRepoUuid_result.SUCCESS_FIELD_DESC)
        _oprot.writeString(success_item)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
    def validate(): Boolean = {
      true
    }
  }

  case class stopService_result(
  )
  extends ThriftStruct
  {
    /**
     * With no fields, the encoding is just the struct begin, the stop marker and the struct end.
     */
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(stopService_result.STRUCT_DESC)

      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
    def validate(): Boolean = {
      true
    }
  }

  case class startFullGc_result(
    success: Option[Boolean]
  )
  extends ThriftStruct
  {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(startFullGc_result.STRUCT_DESC)
      // Some(false) is still written; only None omits the field.
      if (success.isDefined) {
        val success_item = success.get
        _oprot.writeFieldBegin(startFullGc_result.SUCCESS_FIELD_DESC)
        _oprot.writeBool(success_item)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
    def validate(): Boolean = {
      true
    }
  }

  case class testHashes_result(
    success: Option[ByteBuffer],
    notFound: Option[SessionNotFound]
  )
  extends ThriftStruct
  {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(testHashes_result.STRUCT_DESC)
      if (success.isDefined) {
        val success_item = success.get
        _oprot.writeFieldBegin(testHashes_result.SUCCESS_FIELD_DESC)
        _oprot.writeBinary(success_item)
        _oprot.writeFieldEnd()
      }
      // success and notFound are checked separately, so whichever is set is written, success
      // first.
      if (notFound.isDefined) {
        val notFound_item = notFound.get
        _oprot.writeFieldBegin(testHashes_result.NOTFOUND_FIELD_DESC)
        notFound_item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
    def validate(): Boolean = {
      true
    }
  }

  case class startRecover_args(
    filename: String
  )
  extends ThriftStruct
  {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(startRecover_args.STRUCT_DESC)
      if (filename ne null) {
        _oprot.writeFieldBegin(startRecover_args.FILENAME_FIELD_DESC)
        val filename_item = filename
        _oprot.writeString(filename_item)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
    def validate(): Boolean = {
      true
    }
  }
}
