package i2.dedup.streaming

import com.twitter.util.{Await, Future}
import java.nio.file.Files
import org.apache.thrift.protocol.TBinaryProtocol
import org.apache.thrift.transport.TMemoryBuffer
import org.junit.Assert._
import org.junit.Test

object TestServer extends ClientHelper {
  def freePort(): Int = {
    val s = new java.net.ServerSocket(0)
    try s.getLocalPort finally s.close()
  }

  /** Starts a server on a fresh repository directory (or the given one), runs f with a client, then stops it. */
  def withServer[A](dir: String = Files.createTempDirectory("dedup").toString)(f: DedupService.FinagledClient => Future[A]): A = {
    val server = new DedupServer(DedupServer.Settings(dir, freePort(), maxSessions = 2, logMessagesPerSecond = 3))
    server.start()
    try Await.result(withClient(server.thriftPort)(f))
    finally Await.result(withClient(server.thriftPort)(_.stopService()))
  }
}

class DedupServerTest {
  import TestServer._

  @Test def versionOverTheWire() {
    assertEquals(DedupServer.SoftwareVersion, withServer()(_.getVersion()))
  }

  @Test def serverFailureReachesTheClientAsFailedFuture() {
    val r = withServer()(c => c.startFsck(null).liftToTry)
    assertTrue(r.isThrow)
  }

  @Test def structWithOptionalListMapAndNestedFieldsSurvivesEncoding() {
    val s = FsckSummary(fsckRequest = FsckRequest(7L, incremental = Some(FsckIncrementalInfo(
        objectCommands = Some(Seq(FsckObjectCheckCommand("a", FsckObjectCheckCommandEnum.Skip)))))),
      status = Some(FsckRunStatus.Running),
      rcResults = Some(Map("a" -> SimulateRecoverResult(bytesNotRecovered64 = 5L, chunksNotRecovered64 = 1L,
        failedRegions = Some(Seq(ObjectRegion(1L, length = 2L)))))))
    val buf = new TMemoryBuffer(256)
    s.write(new TBinaryProtocol(buf))
    assertEquals(s, FsckSummary.decoder(new TBinaryProtocol(buf)))
  }
}
