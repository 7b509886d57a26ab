package i2.dedup.streaming;

import com.twitter.scrooge.ThriftStruct
import java.nio.ByteBuffer
import org.apache.thrift.protocol.TProtocol

object DedupService {
  case class skip_args(
    conid: Int,
    skipBytes: Long
  ) extends ThriftStruct {
    def write(_oprot: TProtocol): _root_.scala.Unit = {
      // validate() always returns true here, so write never rejects a value.
      validate()
      _oprot.writeStructBegin(skip_args.STRUCT_DESC)
      val _item = conid
      _oprot.writeFieldBegin(skip_args.CONID_FIELD_DESC)
      // Primitive fields have no null guard, so conid is always written, zero included.
      _oprot.writeI32(_item)
      _oprot.writeFieldEnd()
      val _item1 = skipBytes
      _oprot.writeFieldBegin(skip_args.SKIPBYTES_FIELD_DESC)
      _oprot.writeI64(_item1)
      _oprot.writeFieldEnd()
      // Readers loop over fields until they meet the stop marker, so it must come before
      // writeStructEnd.
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true

  }

  case class close_args(
    conid: Int
  ) extends ThriftStruct {
    def write(_oprot: TProtocol): _root_.scala.Unit = {
      validate()
      _oprot.writeStructBegin(close_args.STRUCT_DESC)
      val _item = conid
      _oprot.writeFieldBegin(close_args.CONID_FIELD_DESC)
      _oprot.writeI32(_item)
      _oprot.writeFieldEnd()
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true

  }

  case class kvGet_args(
    key: _root_.scala.Predef.String
  ) extends ThriftStruct {
    def write(_oprot: TProtocol): _root_.scala.Unit = {
      validate()
      _oprot.writeStructBegin(kvGet_args.STRUCT_DESC)
      // A null key is left off the wire, while an empty string is still written as a present
      // field.
      if (key ne null) {
        val _item = key
        _oprot.writeFieldBegin(kvGet_args.KEY_FIELD_DESC)
        _oprot.writeString(_item)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true

  }

  case class append_args(
    conid: Int,
    data: ByteBuffer
  ) extends ThriftStruct {
    def write(_oprot: TProtocol): _root_.scala.Unit = {
      validate()
      _oprot.writeStructBegin(append_args.STRUCT_DESC)
      val _item = conid
      _oprot.writeFieldBegin(append_args.CONID_FIELD_DESC)
      _oprot.writeI32(_item)
      _oprot.writeFieldEnd()
      // A null buffer leaves the field off entirely rather than writing zero bytes, so the reader
      // sees data as absent, not empty.
      if (data ne null) {
        val _item1 = data
        _oprot.writeFieldBegin(append_args.DATA_FIELD_DESC)
        _oprot.writeBinary(_item1)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true

  }

  case class skip_result(
    notFound: _root_.scala.Option[SessionNotFound]
  ) extends ThriftStruct {
    def write(_oprot: TProtocol): _root_.scala.Unit = {
      validate()
      _oprot.writeStructBegin(skip_result.STRUCT_DESC)
      // None writes no field, so the struct holds only the stop marker. Some nests the
      // SessionNotFound struct inside this field.
      if (notFound.isDefined) {
        val _item = notFound.get
        _oprot.writeFieldBegin(skip_result.NOTFOUND_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true

  }

  case class rewind_args(
    conid: Int
  ) extends ThriftStruct {
    def write(_oprot: TProtocol): _root_.scala.Unit = {
      validate()
      _oprot.writeStructBegin(rewind_args.STRUCT_DESC)
      val _item = conid
      _oprot.writeFieldBegin(rewind_args.CONID_FIELD_DESC)
      _oprot.writeI32(_item)
      _oprot.writeFieldEnd()
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true

  }

  case class stopGc_args(
  ) extends ThriftStruct {
    def write(_oprot: TProtocol): _root_.scala.Unit = {
      validate()
      _oprot.writeStructBegin(stopGc_args.STRUCT_DESC)
      // With no fields, the encoded struct is only the stop marker.
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true

  }

}
