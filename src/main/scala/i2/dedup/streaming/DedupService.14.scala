package i2.dedup.streaming

import org.apache.thrift.protocol._
import com.twitter.scrooge.ThriftStruct
import com.twitter.util.Future
import com.twitter.ostrich.admin.Service
import com.twitter.finagle.builder.{Server, ServerBuilder}
import com.twitter.finagle.stats.{ClientStatsReceiver, StatsReceiver}
import com.twitter.finagle.thrift.{ThriftServerFramedCodec, ThriftServerFramedCodecFactory}
import com.twitter.finagle.tracing.{NullTracer, Tracer}
import java.nio.ByteBuffer

object DedupService {

  case class startPageLevelGc_result(
    success: Option[Boolean] = None
  ) extends ThriftStruct
  {
    /**
     * validate() always returns true here, so write never rejects a struct; the field-stop marker
     * is always written, even when no field is set.
     */
    def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(startPageLevelGc_result.STRUCT_DESC)
      // A None field is left out of the stream entirely rather than written as false, so a reader
      // sees the field as absent.
      if (success.isDefined) {
        val _item = success.get
        _oprot.writeFieldBegin(startPageLevelGc_result.SUCCESS_FIELD_DESC)
        _oprot.writeBool(_item)
        _oprot.writeFieldEnd()
      }
      // The stop marker must come after every field, because readers stop reading the struct at
      // it.
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate() = true
  }

  case class startPageReaperGc_result(
    success: Option[Boolean] = None
  ) extends ThriftStruct
  {
    def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(startPageReaperGc_result.STRUCT_DESC)
      // Same layout as startPageLevelGc_result; the two stay interchangeable on the wire apart
      // from their struct and field descriptors.
      if (success.isDefined) {
        val _item = success.get
        _oprot.writeFieldBegin(startPageReaperGc_result.SUCCESS_FIELD_DESC)
        _oprot.writeBool(_item)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate() = true
  }

  case class getObjectMetadata_result(
    success: Option[ObjectMetadata] = None,
    notFound: Option[ObjectNotFound] = None
  ) extends ThriftStruct
  {
    def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(getObjectMetadata_result.STRUCT_DESC)
      // Each Option is written on its own, in declaration order, and nothing here checks that
      // exactly one of success or notFound is set.
      if (success.isDefined) {
        val _item = success.get
        _oprot.writeFieldBegin(getObjectMetadata_result.SUCCESS_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      if (notFound.isDefined) {
        val _item = notFound.get
        _oprot.writeFieldBegin(getObjectMetadata_result.NOTFOUND_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate() = true
  }

  case class makePhysicalSnapshotBlocking_args(
    req: RepositorySnapshotRequest
  ) extends ThriftStruct
  {
    def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(makePhysicalSnapshotBlocking_args.STRUCT_DESC)
      // req is not an Option, so a null request is left out of the stream instead of failing when
      // it is written.
      if (req ne null) {
        val _item = req
        _oprot.writeFieldBegin(makePhysicalSnapshotBlocking_args.REQ_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate() = true
  }

  case class makePhysicalSnapshotBlocking_result(
    success: Option[RepositorySnapshot] = None
  ) extends ThriftStruct
  {
    def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(makePhysicalSnapshotBlocking_result.STRUCT_DESC)
      if (success.isDefined) {
        val _item = success.get
        _oprot.writeFieldBegin(makePhysicalSnapshotBlocking_result.SUCCESS_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate() = true
  }

  /**
   * Blocking counterpart of FutureIface; both traits declare the same methods, so a method added
   * to one needs the same signature in the other.
   */
  trait Iface {
    def getVersion(): String
    def getRepoLabel(): String
    def getRepoUuid(): String
    @throws(classOf[TooManyLogMessages])
    @throws(classOf[UnsupportedLogMessageLevel])
    def appendToLogging(level: LogMessageLevel, message: String): Unit
    def getServerStatus(): ServerStatus
    def purgePages(): Int
    def stopService(): Unit
    def flushData(): Unit
    @throws(classOf[TooManySessionsException])
    def startDedup(name: String): Int
    @throws(classOf[SessionNotFound])
    def testHashes(sessionId: Int, hashes: ByteBuffer): ByteBuffer
    @throws(classOf[SessionNotFound])
    def append(sessionId: Int, data: ByteBuffer): Unit
    @throws(classOf[TooManySessionsException])
    @throws(classOf[ObjectNotFound])
    @throws(classOf[ChunkNotFoundException])
    @throws(classOf[DataCorruptionException])
    def startRecover(name: String): Int
    @throws(classOf[SessionNotFound])
    @throws(classOf[DataCorruptionException])
    def recover(sessionId: Int, `length`: Int): ByteBuffer
    @throws(classOf[SessionNotFound])
    def skip(sessionId: Int, bytes: Long): Unit
    @throws(classOf[SessionNotFound])
    def rewind(sessionId: Int): Unit
    @throws(classOf[SessionNotFound])
    def close(sessionId: Int): Unit
    def cleanup(): Unit
    def startGc(): Boolean
    def startPageLevelGc(): Boolean
    def startFullGc(): Boolean
    def startPageReaperGc(): Boolean
    def currentGcState(): GcProcessState
    def stopGc(): Boolean
    def lastGcstats(): GCStatResult
    def startFsck(request: FsckRequest): Unit
    def lastFsckSummary(): FsckSummary
    def stopFsck(): Unit
    def makePhysicalSnapshotBlocking(request: RepositorySnapshotRequest): RepositorySnapshot
    def listImages(): Seq[String]
    @throws(classOf[ObjectNotFound])
    def getObjectMetadata(key: String): ObjectMetadata
    @throws(classOf[ObjectNotFound])
    def deleteObject(key: String): Unit
    def kvSet1(key: String, value: ByteBuffer): Unit
    def kvGet(key: String): KvGetResult
    def kvClear(key: String): KvGetResult
    def kvListAll(): KvListResult
  }

  /**
   * Each method mirrors Iface but returns a Future.
   */
  trait FutureIface {
    def getVersion(): Future[String]
    def getRepoLabel(): Future[String]
    def getRepoUuid(): Future[String]
    @throws(classOf[TooManyLogMessages])
    @throws(classOf[UnsupportedLogMessageLevel])
    def appendToLogging(level: LogMessageLevel, message: String): Future[Unit]
    def getServerStatus(): Future[ServerStatus]
    def purgePages(): Future[Int]
    def stopService(): Future[Unit]
    def flushData(): Future[Unit]
    @throws(classOf[TooManySessionsException])
    def startDedup(name: String): Future[Int]
    @throws(classOf[SessionNotFound])
    def testHashes(sessionId: Int, hashes: ByteBuffer): Future[ByteBuffer]
    @throws(classOf[SessionNotFound])
    def append(sessionId: Int, data: ByteBuffer): Future[Unit]
    @throws(classOf[TooManySessionsException])
    @throws(classOf[ObjectNotFound])
    @throws(classOf[ChunkNotFoundException])
    @throws(classOf[DataCorruptionException])
    def startRecover(name: String): Future[Int]
    @throws(classOf[SessionNotFound])
    @throws(classOf[DataCorruptionException])
    def recover(sessionId: Int, `length`: Int): Future[ByteBuffer]
    @throws(classOf[SessionNotFound])
    def skip(sessionId: Int, bytes: Long): Future[Unit]
    @throws(classOf[SessionNotFound])
    def rewind(sessionId: Int): Future[Unit]
    @throws(classOf[SessionNotFound])
    def close(sessionId: Int): Future[Unit]
    def cleanup(): Future[Unit]
    def startGc(): Future[Boolean]
    def startPageLevelGc(): Future[Boolean]
    def startFullGc(): Future[Boolean]
    def startPageReaperGc(): Future[Boolean]
    def currentGcState(): Future[GcProcessState]
    def stopGc(): Future[Boolean]
    def lastGcstats(): Future[GCStatResult]
    def startFsck(request: FsckRequest): Future[Unit]
    def lastFsckSummary(): Future[FsckSummary]
    def stopFsck(): Future[Unit]
    def makePhysicalSnapshotBlocking(request: RepositorySnapshotRequest): Future[RepositorySnapshot]
    def listImages(): Future[Seq[String]]
    @throws(classOf[ObjectNotFound])
    def getObjectMetadata(key: String): Future[ObjectMetadata]
    @throws(classOf[ObjectNotFound])
    def deleteObject(key: String): Future[Unit]
    def kvSet1(key: String, value: ByteBuffer): Future[Unit]
    def kvGet(key: String): Future[KvGetResult]
    def kvClear(key: String): Future[KvGetResult]
    def kvListAll(): Future[KvListResult]
  }

  trait ThriftServer
    extends Service
    with FutureIface
  {
    /**
     * The codec expects framed Thrift transport, so clients must use framed transport to talk to
     * this server.
     */
    def thriftCodec: ThriftServerFramedCodecFactory =
      ThriftServerFramedCodec()

    // Default to no tracing.
    def tracerFactory: Tracer.Factory = NullTracer.factory

    /**
     * Defaults to the shared ClientStatsReceiver; override it to keep this server's stats apart.
     */
    def statsReceiver: StatsReceiver = ClientStatsReceiver

    /**
     * Passed to InetSocketAddress(port), which binds the wildcard address, so the server listens
     * on all interfaces; port 0 picks a free ephemeral port.
     */
    def thriftPort: Int

    protected def serverName = "DedupService"

    def start()

    /**
     * Each call returns a new builder that reads thriftPort, codec, tracer and stats at that
     * moment, so overrides must be in place before it is used.
     */
    protected def serverBuilder =
      ServerBuilder()
        .name(serverName)
        .bindTo(new java.net.InetSocketAddress(thriftPort))
        .codec(thriftCodec)
        .tracerFactory(tracerFactory)
        .reportTo(statsReceiver)

    def shutdown() {
      server.close()
    }
  }

}
