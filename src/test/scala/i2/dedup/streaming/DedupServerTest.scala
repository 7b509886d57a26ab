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

  /** Starts a server on a fresh repository directory (or the given one), runs f with a client, then stops it and waits for its end. */
  def withServer[A](dir: String = Files.createTempDirectory("dedup").toString)(f: DedupService.FinagledClient => Future[A]): A = {
    val server = new DedupServer(DedupServer.Settings(dir, freePort(), maxSessions = 2, logMessagesPerSecond = 3))
    server.start()
    try Await.result(withClient(server.thriftPort)(f))
    finally { Await.result(withClient(server.thriftPort)(_.stopService())); server.awaitStop() }
  }

  /** Runs f while n of the write threads wait: the server's backup requests and GC steps run on them. */
  def holdingWriteThreads[A](n: Int)(f: => A): A = {
    val held = new java.util.concurrent.CountDownLatch(n)
    val release = new java.util.concurrent.CountDownLatch(1)
    for (_ <- 1 to n) AsyncIO.write { held.countDown(); release.await() }
    held.await()
    try f finally release.countDown()
  }
}

object Backup {
  import java.nio.ByteBuffer

  def sha1(b: Array[Byte]) = java.security.MessageDigest.getInstance("SHA-1").digest(b)

  /** A record of the append encoding: digest, length, bytes; link = true sends length -1 and no bytes. */
  def record(chunk: Array[Byte], link: Boolean = false): Array[Byte] = {
    val b = ByteBuffer.allocate(24 + (if (link) 0 else chunk.length))
    b.put(sha1(chunk)).putInt(if (link) -1 else chunk.length)
    if (!link) b.put(chunk)
    b.array
  }

  /** Backs up data in chunks of chunkSize bytes as object oid. */
  def apply(c: DedupService.FinagledClient, oid: String, data: Array[Byte], chunkSize: Int = 4096): Future[Unit] =
    c.startDedup(oid) flatMap { sid => send(c, sid, data, chunkSize) flatMap { _ => c.close(sid) } }

  /** Appends data to backup session sid in chunks of chunkSize bytes. */
  def send(c: DedupService.FinagledClient, sid: Int, data: Array[Byte], chunkSize: Int = 4096): Future[Unit] = {
    val records = data.grouped(chunkSize).map(record(_)).grouped(64).map(_.flatten.toArray).toSeq
    records.foldLeft(Future.Done) { (f, r) => f flatMap { _ => c.append(sid, ByteBuffer.wrap(r)) } }
  }

  /** Restores object oid whole. */
  def restore(c: DedupService.FinagledClient, oid: String): Future[Array[Byte]] =
    c.startRecover(oid) flatMap { sid =>
      val out = new java.io.ByteArrayOutputStream
      def loop(): Future[Unit] = c.recover(sid, 1 << 20) flatMap { b =>
        if (!b.hasRemaining) Future.Done else { val a = new Array[Byte](b.remaining()); b.get(a); out.write(a); loop() }
      }
      loop() flatMap { _ => c.close(sid) } map { _ => out.toByteArray }
    }

  /** n bytes of pseudo-random data. */
  def data(n: Int, seed: Int): Array[Byte] = { val a = new Array[Byte](n); new scala.util.Random(seed).nextBytes(a); a }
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
