package i2.dedup.streaming

import com.twitter.scrooge.ThriftStruct

object DedupService {
  /**
   * Arguments of the remote `currentGcState` call; it has no fields.
   */
  case class currentGcState_args() extends ThriftStruct with Product with Serializable {
    import currentGcState_args._

    override def write(_oprot: org.apache.thrift.protocol.TProtocol) {
      validate()
      _oprot.writeStructBegin(STRUCT_DESC)
      // An argument struct with no fields still writes its begin, stop and end markers, because
      // readers consume fields until they reach the stop.
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = {
      true
    }
  }

  /**
   * Result of the remote `lastGcstats` call.
   */
  case class lastGcstats_result(success: Option[GCStatResult]) extends ThriftStruct with Product with Serializable {
    import lastGcstats_result._

    override def write(_oprot: org.apache.thrift.protocol.TProtocol) {
      validate()
      _oprot.writeStructBegin(STRUCT_DESC)
      // A None field writes nothing at all, so the reader sees the field as absent, not as a null
      // value.
      if (success.isDefined) {
        val _item = success.get
        _oprot.writeFieldBegin(SUCCESS_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      // Written whatever success holds, so an empty result is still a well-formed struct.
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = {
      true
    }
  }

  /**
   * Result of the remote `getRepoLabel` call.
   */
  case class getRepoLabel_result(success: Option[String]) extends ThriftStruct with Product with Serializable {
    import getRepoLabel_result._

    override def write(_oprot: org.apache.thrift.protocol.TProtocol) {
      validate()
      _oprot.writeStructBegin(STRUCT_DESC)
      if (success.isDefined) {
        val _item = success.get
        _oprot.writeFieldBegin(SUCCESS_FIELD_DESC)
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

  /**
   * Arguments of the remote `appendToLogging` call; null fields are not written.
   */
  case class appendToLogging_args(level: LogMessageLevel, logMessage: String) extends ThriftStruct with Product with Serializable {
    import appendToLogging_args._

    override def write(_oprot: org.apache.thrift.protocol.TProtocol) {
      validate()
      _oprot.writeStructBegin(STRUCT_DESC)
      // A null level or message leaves that field out instead of failing the write.
      if (level ne null) {
        val _item = level
        _oprot.writeFieldBegin(LEVEL_FIELD_DESC)
        // The enum goes on the wire as its i32 value, not as its name.
        _oprot.writeI32(_item.value)
        _oprot.writeFieldEnd()
      }
      if (logMessage ne null) {
        val _item = logMessage
        _oprot.writeFieldBegin(LOGMESSAGE_FIELD_DESC)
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

  /**
   * Result of the remote `deleteObject` call.
   */
  case class deleteObject_result(notFound: Option[ObjectNotFound]) extends ThriftStruct with Product with Serializable {
    import deleteObject_result._

    override def write(_oprot: org.apache.thrift.protocol.TProtocol) {
      validate()
      _oprot.writeStructBegin(STRUCT_DESC)
      // With notFound None the result holds only the stop marker; a defined exception writes its
      // own fields nested inside this field.
      if (notFound.isDefined) {
        val _item = notFound.get
        _oprot.writeFieldBegin(NOTFOUND_FIELD_DESC)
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

  /**
   * Result of the remote `startRecover` call: the returned value or one of its exceptions.
   */
  case class startRecover_result(success: Option[Int], tooManySessions: Option[TooManySessionsException], notFound: Option[ObjectNotFound], chunkNotFound: Option[ChunkNotFoundException], dataCorruptionException: Option[DataCorruptionException]) extends ThriftStruct with Product with Serializable {
    import startRecover_result._

    override def write(_oprot: org.apache.thrift.protocol.TProtocol) {
      validate()
      _oprot.writeStructBegin(STRUCT_DESC)
      // Each defined field is written in declaration order, and nothing here checks that only one
      // is set; a result with several defined writes them all.
      if (success.isDefined) {
        val _item = success.get
        _oprot.writeFieldBegin(SUCCESS_FIELD_DESC)
        _oprot.writeI32(_item)
        _oprot.writeFieldEnd()
      }
      if (tooManySessions.isDefined) {
        val _item = tooManySessions.get
        _oprot.writeFieldBegin(TOOMANYSESSIONS_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      if (notFound.isDefined) {
        val _item = notFound.get
        _oprot.writeFieldBegin(NOTFOUND_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      if (chunkNotFound.isDefined) {
        val _item = chunkNotFound.get
        _oprot.writeFieldBegin(CHUNKNOTFOUND_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      if (dataCorruptionException.isDefined) {
        val _item = dataCorruptionException.get
        _oprot.writeFieldBegin(DATACORRUPTIONEXCEPTION_FIELD_DESC)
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
