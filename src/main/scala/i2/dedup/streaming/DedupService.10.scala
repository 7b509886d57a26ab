package i2.dedup.streaming

import com.twitter.scrooge.ThriftStruct
import org.apache.thrift.protocol._

object DedupService {
  case class stopService_args() extends ThriftStruct {
    def write(_oprot: TProtocol): Unit = {
      // validate() always returns true here and its result is not checked, so write never rejects
      // a value.
      validate()
      _oprot.writeStructBegin(stopService_args.STRUCT_DESC)
      // This marker is the only thing that ends a struct on the wire. With no fields declared, the
      // encoded body is just this marker, and leaving it out would make the reader take the
      // following bytes as another field header.
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = {
      true
    }
  }

  case class flushData_result() extends ThriftStruct {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(flushData_result.STRUCT_DESC)

      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = {
      true
    }
  }

  case class startFullGc_args() extends ThriftStruct {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(startFullGc_args.STRUCT_DESC)

      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = {
      true
    }
  }

  case class lastGcstats_args() extends ThriftStruct {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(lastGcstats_args.STRUCT_DESC)

      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = {
      true
    }
  }

  case class startFsck_result() extends ThriftStruct {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(startFsck_result.STRUCT_DESC)

      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = {
      true
    }
  }

  case class kvListAll_result(success: Option[KvListResult]) extends ThriftStruct {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(kvListAll_result.STRUCT_DESC)
      // A None success is left out entirely rather than written as an empty value, so the reader
      // sees the field as absent.
      if (success.isDefined) {
        val _item = success.get
        _oprot.writeFieldBegin(kvListAll_result.SUCCESS_FIELD_DESC)
        // The nested struct writes its own begin, fields and stop marker inside this field's
        // framing.
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = {
      true
    }
  }

  case class getVersion_result(success: Option[String]) extends ThriftStruct {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(getVersion_result.STRUCT_DESC)
      if (success.isDefined) {
        val _item = success.get
        _oprot.writeFieldBegin(getVersion_result.SUCCESS_FIELD_DESC)
        _oprot.writeString(_item)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = {
      true
    }
  }

  case class getRepoLabel_args() extends ThriftStruct {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(getRepoLabel_args.STRUCT_DESC)

      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = {
      true
    }
  }

  case class purgePages_result(success: Option[Int]) extends ThriftStruct {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(purgePages_result.STRUCT_DESC)
      if (success.isDefined) {
        val _item = success.get
        _oprot.writeFieldBegin(purgePages_result.SUCCESS_FIELD_DESC)
        // Written as a 32-bit signed integer, the same range as Int.
        _oprot.writeI32(_item)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = {
      true
    }
  }

  /**
   * Each Option is written only when defined, success first. If both are None, only the stop
   * marker is written.
   */
  case class startDedup_result(success: Option[Int], tooManySessions: Option[TooManySessionsException]) extends ThriftStruct {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(startDedup_result.STRUCT_DESC)
      if (success.isDefined) {
        val _item = success.get
        _oprot.writeFieldBegin(startDedup_result.SUCCESS_FIELD_DESC)
        _oprot.writeI32(_item)
        _oprot.writeFieldEnd()
      }
      if (tooManySessions.isDefined) {
        val _item = tooManySessions.get
        _oprot.writeFieldBegin(startDedup_result.TOOMANYSESSIONS_FIELD_DESC)
        _item.write(_oprot)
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
