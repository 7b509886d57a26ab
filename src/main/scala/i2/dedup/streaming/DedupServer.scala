package i2.dedup.streaming

import com.twitter.conversions.time._
import com.twitter.util.{Await, Future, Promise}
import grizzled.slf4j.Logging
import java.io.File
import java.nio.ByteBuffer
import org.apache.thrift.protocol.TBinaryProtocol

/**
 * The dedup server: serves DedupService on a port for the repository in one directory.
 */
class DedupServer(val settings: DedupServer.Settings) extends DedupService.ThriftServer with Logging {
  import settings.repositoryDir
  def thriftPort = settings.port

  private[this] val stopped = new Promise[Unit]
  new File(repositoryDir).mkdirs()
  private[this] val kv = new KvStore(new File(repositoryDir, "kv"))
  private[this] val logWindow = new java.util.concurrent.atomic.AtomicLong(0)

  def start() {
    server = serverBuilder.build(new DedupService.FinagledService(this, new TBinaryProtocol.Factory))
    info("Serving DedupService on port %d for the repository in %s".format(thriftPort, repositoryDir))
  }

  /** Blocks until stopService has shut the server down. */
  def awaitStop() { Await.result(stopped) }

  private[this] def notImplemented(call: String) =
    Future.exception(new UnsupportedOperationException("DedupService." + call + " is not implemented"))

  def getVersion() = Future.value(DedupServer.SoftwareVersion)

  def stopService(): Future[Unit] = {
    info("Stopping the service")
    // Closing drains the requests in flight, this call's reply among them.
    server.close(1.second) ensure {
      AsyncIO.shutdown()
      stopped.setDone()
    }
    Future.Done
  }

  def getRepoLabel() = notImplemented("getRepoLabel")
  def getRepoUuid() = notImplemented("getRepoUuid")
  def appendToLogging(level: LogMessageLevel, message: String) = {
    // Counts this second's lines in the low 32 bits of logWindow, the second in the high bits.
    val second = System.currentTimeMillis() / 1000
    val w = logWindow.updateAndGet(new java.util.function.LongUnaryOperator {
      def applyAsLong(w: Long) = if ((w >>> 32) == second) w + 1 else (second << 32) + 1
    })
    level match {
      case null => Future.exception(new UnsupportedLogMessageLevel)
      case _ if (w & 0xFFFFFFFFL) > settings.logMessagesPerSecond => Future.exception(new TooManyLogMessages)
      case LogMessageLevel.Debug => Future(debug("client: " + message))
      case LogMessageLevel.Info => Future(info("client: " + message))
      case LogMessageLevel.Error => Future(error("client: " + message))
    }
  }
  def getServerStatus() = notImplemented("getServerStatus")
  def purgePages() = notImplemented("purgePages")
  def flushData() = notImplemented("flushData")
  def startDedup(name: String) = notImplemented("startDedup")
  def testHashes(sessionId: Int, hashes: ByteBuffer) = notImplemented("testHashes")
  def append(sessionId: Int, data: ByteBuffer) = notImplemented("append")
  def startRecover(name: String) = notImplemented("startRecover")
  def recover(sessionId: Int, length: Int) = notImplemented("recover")
  def skip(sessionId: Int, bytes: Long) = notImplemented("skip")
  def rewind(sessionId: Int) = notImplemented("rewind")
  def close(sessionId: Int) = notImplemented("close")
  def cleanup() = notImplemented("cleanup")
  def startGc() = notImplemented("startGc")
  def startPageLevelGc() = notImplemented("startPageLevelGc")
  def startFullGc() = notImplemented("startFullGc")
  def startPageReaperGc() = notImplemented("startPageReaperGc")
  def currentGcState() = notImplemented("currentGcState")
  def stopGc() = notImplemented("stopGc")
  def lastGcstats() = notImplemented("lastGcstats")
  def startFsck(request: FsckRequest) = notImplemented("startFsck")
  def lastFsckSummary() = notImplemented("lastFsckSummary")
  def stopFsck() = notImplemented("stopFsck")
  def makePhysicalSnapshotBlocking(request: RepositorySnapshotRequest) = notImplemented("makePhysicalSnapshotBlocking")
  def listImages() = notImplemented("listImages")
  def getObjectMetadata(key: String) = notImplemented("getObjectMetadata")
  def deleteObject(key: String) = notImplemented("deleteObject")
  def kvSet1(key: String, value: ByteBuffer) = Future(kv.set(key, value))
  def kvGet(key: String) = Future(KvGetResult(kv.get(key)))
  def kvClear(key: String) = Future(KvGetResult(kv.clear(key)))
  def kvListAll() = Future(KvListResult(Some(kv.all)))
}

object DedupServer extends Logging {
  /** The server software version: getVersion, ServerStatus and ObjectMetadata report it. */
  val SoftwareVersion = "1.0"

  /** The server's settings; main takes all but the first two from system properties `dedup.<name>`. */
  case class Settings(
    repositoryDir: String,
    port: Int = 8080,
    maxSessions: Int = 32,
    logMessagesPerSecond: Int = 100)

  def main(args: Array[String]) {
    def prop(name: String, default: Int) = sys.props.get("dedup." + name).map(_.toInt).getOrElse(default)
    args match {
      case Array(dir, port @ _*) if port.size <= 1 =>
        run(Settings(dir, port.headOption.map(_.toInt).getOrElse(8080), prop("maxSessions", 32), prop("logMessagesPerSecond", 100)))
      case _ =>
        System.err.println("Usage: DedupServer <repository directory> [port, default 8080]")
        System.exit(2)
    }
  }

  private[this] def run(settings: Settings) {
    val server = new DedupServer(settings)
    server.start()
    server.awaitStop()
    info("Service stopped")
    System.exit(0)
  }
}
