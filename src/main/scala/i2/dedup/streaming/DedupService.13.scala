package i2.dedup.streaming

import com.twitter.scrooge.ThriftStruct
import org.apache.thrift.protocol.TProtocol

object DedupService {

  /**
   * The struct for the return from currentGcState
   */
  case class currentGcState_result(success: Option[GcProcessState]) extends ThriftStruct {
    def write(_oprot: TProtocol) {
      // validate always returns true and its result is ignored, so write never rejects a value.
      validate()
      _oprot.writeStructBegin(currentGcState_result.STRUCT_DESC)
      // A None result writes no field at all, so an empty result on the wire is only the stop
      // marker.
      if (success.isDefined) {
        val _item = success.get
        _oprot.writeFieldBegin(currentGcState_result.SUCCESS_FIELD_DESC)
        // The enum goes out as its i32 value, not as a nested struct, so the reading side must map
        // the number back to a GcProcessState.
        _oprot.writeI32(_item.value)
        _oprot.writeFieldEnd()
      }
      // The stop marker ends the field list, and readers read fields until they see it, so it must
      // come last even when no field was written.
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate() = true
  }

  /**
   * The struct for the return from lastFsckSummary
   */
  case class lastFsckSummary_result(success: Option[FsckSummary]) extends ThriftStruct {
    def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(lastFsckSummary_result.STRUCT_DESC)
      if (success.isDefined) {
        val _item = success.get
        _oprot.writeFieldBegin(lastFsckSummary_result.SUCCESS_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate() = true
  }

  /**
   * The struct for the return from getServerStatus
   */
  case class getServerStatus_result(success: Option[ServerStatus]) extends ThriftStruct {
    override def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(getServerStatus_result.STRUCT_DESC)
      if (success.isDefined) {
        val _item = success.get
        _oprot.writeFieldBegin(getServerStatus_result.SUCCESS_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate() = true
  }

  /**
   * The struct for the arguments of getObjectMetadata
   */
  case class getObjectMetadata_args(filename: String) extends ThriftStruct {
    def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(getObjectMetadata_args.STRUCT_DESC)
      // A null filename is left out instead of being written, so the receiver sees the field as
      // absent, not as an empty string.
      if (filename ne null) {
        val _item = filename
        _oprot.writeFieldBegin(getObjectMetadata_args.FILENAME_FIELD_DESC)
        _oprot.writeString(_item)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate() = true
  }

  case class getServerStatus_args() extends ThriftStruct {
    def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(getServerStatus_args.STRUCT_DESC)
      // With no arguments the struct still needs its begin, stop and end markers so the message
      // stays well-formed.
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate() = true
  }

  case class lastFsckSummary_args() extends ThriftStruct {
    def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(lastFsckSummary_args.STRUCT_DESC)
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate() = true
  }

  /**
   * The result holder for appendToLogging.
   */
  case class appendToLogging_result(tooManyMessages: Option[TooManyLogMessages], unknownLevel: Option[UnsupportedLogMessageLevel]) extends ThriftStruct {
    def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(appendToLogging_result.STRUCT_DESC)
      if (tooManyMessages.isDefined) {
        val _item = tooManyMessages.get
        _oprot.writeFieldBegin(appendToLogging_result.TOOMANYMESSAGES_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      if (unknownLevel.isDefined) {
        val _item = unknownLevel.get
        _oprot.writeFieldBegin(appendToLogging_result.UNKNOWNLEVEL_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate() = true
  }

  case class startPageLevelGc_args() extends ThriftStruct {
    def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(startPageLevelGc_args.STRUCT_DESC)
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate() = true
  }

  case class startPageReaperGc_args() extends ThriftStruct {
    def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(startPageReaperGc_args.STRUCT_DESC)
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate() = true
  }

}
