package i2.dedup.streaming

import com.twitter.scrooge.ThriftStruct
import org.apache.thrift.protocol.TProtocol

object DedupService {

  case class kvSet1_args(
                          key: String,
                          value: _root_.java.nio.ByteBuffer)
    extends ThriftStruct
  {
    def write(_oprot: TProtocol): Unit = {
      // Validation runs before any bytes are written. Here it always returns true, and its result
      // is not checked.
      validate()
      _oprot.writeStructBegin(kvSet1_args.STRUCT_DESC)
      // A null key or value is left out of the output entirely rather than written as empty, so a
      // reader sees that field as absent.
      if (key ne null) {
        val _item = key
        _oprot.writeFieldBegin(kvSet1_args.KEY_FIELD_DESC)
        _oprot.writeString(_item)
        _oprot.writeFieldEnd()
      }
      if (value ne null) {
        val _item = value
        _oprot.writeFieldBegin(kvSet1_args.VALUE_FIELD_DESC)
        _oprot.writeBinary(_item)
        _oprot.writeFieldEnd()
      }
      // The stop marker ends the field list. A reader keeps reading fields until it sees it, so
      // every write must end with it.
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true
  }

  case class recover_args(
                           conid: _root_.scala.Int,
                           howManyBytes: _root_.scala.Int)
    extends ThriftStruct
  {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(recover_args.STRUCT_DESC)
      // Int fields cannot be null, so both are always written, zero included.
      val conid_item = conid
      _oprot.writeFieldBegin(recover_args.CONID_FIELD_DESC)
      _oprot.writeI32(conid_item)
      _oprot.writeFieldEnd()
      val howManyBytes_item = howManyBytes
      _oprot.writeFieldBegin(recover_args.HOWMANYBYTES_FIELD_DESC)
      _oprot.writeI32(howManyBytes_item)
      _oprot.writeFieldEnd()
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true
  }

  case class close_result(
                           notFound: _root_.scala.Option[SessionNotFound])
    extends ThriftStruct
  {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(close_result.STRUCT_DESC)
      // With None, only the stop marker is written, and a reader takes that as no SessionNotFound.
      if (notFound.isDefined) {
        val notFound_item = notFound.get
        _oprot.writeFieldBegin(close_result.NOTFOUND_FIELD_DESC)
        notFound_item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true
  }

  case class cleanup_args(
                           )
    extends ThriftStruct
  {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(cleanup_args.STRUCT_DESC)

      // Even with no fields, the begin, stop and end markers are still needed for a well-formed
      // empty struct.
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true
  }

  case class startGc_args(
                           )
    extends ThriftStruct
  {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(startGc_args.STRUCT_DESC)

      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true
  }

  case class kvGet_result(
                           success: _root_.scala.Option[KvGetResult])
    extends ThriftStruct
  {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(kvGet_result.STRUCT_DESC)
      // With None, no success field is written and the struct is empty.
      if (success.isDefined) {
        val success_item = success.get
        _oprot.writeFieldBegin(kvGet_result.SUCCESS_FIELD_DESC)
        success_item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true
  }

  case class kvClear_args(
                           key: String)
    extends ThriftStruct
  {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(kvClear_args.STRUCT_DESC)
      if (key ne null) {
        val _item = key
        _oprot.writeFieldBegin(kvClear_args.KEY_FIELD_DESC)
        _oprot.writeString(_item)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true
  }

  case class append_result(
                            notFound: _root_.scala.Option[SessionNotFound])
    extends ThriftStruct
  {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(append_result.STRUCT_DESC)
      if (notFound.isDefined) {
        val notFound_item = notFound.get
        _oprot.writeFieldBegin(append_result.NOTFOUND_FIELD_DESC)
        notFound_item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true
  }
}
