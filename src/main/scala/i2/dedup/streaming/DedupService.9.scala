package i2.dedup.streaming

import com.twitter.scrooge.ThriftStruct
import org.apache.thrift.protocol._

import java.nio.ByteBuffer

object DedupService {

    case class startFsck_args(
      request: FsckRequest) extends ThriftStruct
    {
      def write(_oprot: TProtocol): Unit = {
        validate()
        _oprot.writeStructBegin(startFsck_args.STRUCT_DESC)
        // A null request omits the field entirely, so a reader sees it as absent rather than as an
        // empty struct.
        if (request ne null) {
          val request_item = request
          _oprot.writeFieldBegin(startFsck_args.REQUEST_FIELD_DESC)
          request_item.write(_oprot)
          _oprot.writeFieldEnd()
        }
        // The stop marker ends the field list; without it a reader would keep reading past the
        // struct as further fields.
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
  
      def validate(): Boolean = true
    }

    case class kvClear_result(success: Option[KvGetResult]) extends ThriftStruct
    {
      def write(_oprot: TProtocol): Unit = {
        validate()
        _oprot.writeStructBegin(kvClear_result.STRUCT_DESC)
        // None writes a struct with only the stop marker, the same bytes as a result with no
        // success value.
        if (success.isDefined) {
          val success_item = success.get
          _oprot.writeFieldBegin(kvClear_result.SUCCESS_FIELD_DESC)
          success_item.write(_oprot)
          _oprot.writeFieldEnd()
        }
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
  
      def validate(): Boolean = true
    }
  
    case class kvListAll_args() extends ThriftStruct
    {
      def write(_oprot: TProtocol): Unit = {
        validate()
        _oprot.writeStructBegin(kvListAll_args.STRUCT_DESC)
        // Having no fields, this encodes as just the stop marker inside the struct begin/end pair.
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
  
      def validate(): Boolean = true
    }
  
    case class getVersion_args() extends ThriftStruct
    {
      def write(_oprot: TProtocol): Unit = {
        validate()
        _oprot.writeStructBegin(getVersion_args.STRUCT_DESC)
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
  
      def validate(): Boolean = true
    }
  
    case class purgePages_args() extends ThriftStruct
    {
      def write(_oprot: TProtocol): Unit = {
        validate()
        _oprot.writeStructBegin(purgePages_args.STRUCT_DESC)
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
  
      def validate(): Boolean = true
    }

    case class startDedup_args(filename: String)
      extends ThriftStruct
    {
      def write(_oprot: TProtocol): Unit = {
        validate()
        _oprot.writeStructBegin(startDedup_args.STRUCT_DESC)
        // A null filename is skipped rather than written as an empty string.
        if (filename ne null) {
          val filename_item = filename
          _oprot.writeFieldBegin(startDedup_args.FILENAME_FIELD_DESC)
          _oprot.writeString(filename_item)
          _oprot.writeFieldEnd()
        }
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
  
      def validate(): Boolean = true
    }
  
    case class testHashes_args(conid: Int, hashes: ByteBuffer)
      extends ThriftStruct
    {
      def write(_oprot: TProtocol): Unit = {
        validate()
        _oprot.writeStructBegin(testHashes_args.STRUCT_DESC)
        // conid is a primitive Int, so it is always written and has no null case.
        val conid_item = conid
        _oprot.writeFieldBegin(testHashes_args.CONID_FIELD_DESC)
        _oprot.writeI32(conid_item)
        _oprot.writeFieldEnd()
        // Only a null buffer drops the hashes field.
        if (hashes ne null) {
          val hashes_item = hashes
          _oprot.writeFieldBegin(testHashes_args.HASHES_FIELD_DESC)
          _oprot.writeBinary(hashes_item)
          _oprot.writeFieldEnd()
        }
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
  
      def validate(): Boolean = true
    }
  
    case class stopFsck_result() extends ThriftStruct
    {
      def write(_oprot: TProtocol): Unit = {
        validate()
        // This result carries no success field, so only the stop marker is written.
        _oprot.writeStructBegin(stopFsck_result.STRUCT_DESC)
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
  
      def validate(): Boolean = true
    }
  
    case class listImages_args() extends ThriftStruct
    {
      def write(_oprot: TProtocol): Unit = {
        validate()
        _oprot.writeStructBegin(listImages_args.STRUCT_DESC)
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
  
      def validate(): Boolean = true
    }
  
    case class getRepoUuid_args() extends ThriftStruct
    {
      def write(_oprot: TProtocol): Unit = {
        validate()
        _oprot.writeStructBegin(getRepoUuid_args.STRUCT_DESC)
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
  
      def validate(): Boolean = true
    }
}
