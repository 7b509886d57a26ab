package i2.dedup.streaming

import com.twitter.conversions.time._
import com.twitter.util.{Await, Future, Promise}
import grizzled.slf4j.Logging
import java.nio.ByteBuffer
import org.apache.thrift.protocol.TBinaryProtocol

/**
 * The dedup server: serves DedupService on a port for the repository in one directory.
 */
class DedupServer(val repositoryDir: String, val thriftPort: Int) extends DedupService.ThriftServer with Logging {
  private[this] val stopped = new Promise[Unit]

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
      stopped.setDone()
    }
    Future.Done
  }

  def getRepoLabel() = notImplemented("getRepoLabel")
  def getRepoUuid() = notImplemented("getRepoUuid")
  def appendToLogging(level: LogMessageLevel, message: String) = notImplemented("appendToLogging")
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
  def kvSet1(key: String, value: ByteBuffer) = notImplemented("kvSet1")
  def kvGet(key: String) = notImplemented("kvGet")
  def kvClear(key: String) = notImplemented("kvClear")
  def kvListAll() = notImplemented("kvListAll")
}

object DedupServer extends Logging {
  /** The server software version: getVersion, ServerStatus and ObjectMetadata report it. */
  val SoftwareVersion = "1.0"

  def main(args: Array[String]) {
    args match {
      case Array(dir) => run(dir, 8080)
      case Array(dir, port) => run(dir, port.toInt)
      case _ =>
        System.err.println("Usage: DedupServer <repository directory> [port, default 8080]")
        System.exit(2)
    }
  }

  private[this] def run(dir: String, port: Int) {
    val server = new DedupServer(dir, port)
    server.start()
    server.awaitStop()
    info("Service stopped")
    System.exit(0)
  }
}
