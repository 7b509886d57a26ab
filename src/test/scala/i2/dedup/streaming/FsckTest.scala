/*
 * Runs fsck on a live server and checks its summaries. A healthy repository must be fully
 * recoverable, and a flipped log byte must be reported as lost and its object autopurged. Backups
 * must still deduplicate after a repair and a restart. Restart info must limit an incremental run
 * to newer data, and physical snapshots must list logfiles. The fsck helper starts a run, then
 * polls lastFsckSummary every 20 ms while the status is Running.
 */
package i2.dedup.streaming

import com.twitter.util.Future
import java.io.RandomAccessFile
import java.nio.file.{Files, Paths}
import org.junit.Assert._
import org.junit.Test

class FsckTest {
  import TestServer._

  private val a = Backup.data(64 * 1024, 1)
  private val b = Backup.data(64 * 1024, 2)

  private def backupTwo(c: DedupService.FinagledClient) =
    Backup(c, "objA", a) flatMap { _ => Backup(c, "objB", b) }

  /** Starts fsck and waits until the run has ended. */
  private def fsck(c: DedupService.FinagledClient, req: FsckRequest): Future[FsckSummary] = {
    def poll(): Future[FsckSummary] = c.lastFsckSummary() flatMap { s =>
      if (s.status == Some(FsckRunStatus.Running)) { Thread.sleep(20); poll() } else Future.value(s)
    }
    c.startFsck(req) flatMap { _ => poll() }
  }

  @Test def healthyRepositoryIsFullyRecoverable() {
    val s = withServer()(c => backupTwo(c) flatMap { _ => fsck(c, FsckRequest(1L)) })
    assertEquals(Some(FsckRunStatus.Stopped), s.status)
    assertEquals(0L, s.dcSummary.get.lostBytes)
    val rc = s.rcResults.get
    assertEquals(Set("objA", "objB"), rc.keySet)
    for ((oid, len) <- Seq("objA" -> a.length, "objB" -> b.length)) {
      assertEquals(len.toLong, rc(oid).bytesRecovered)
      assertEquals(0L, rc(oid).bytesNotRecovered64)
    }
  }

  /** A repository holding objA and objB, with one byte of objA's fourth chunk flipped in the log. */
  private def damagedRepository(): String = {
    val dir = Files.createTempDirectory("dedup").toString
    withServer(dir)(backupTwo)
    val log = Paths.get(dir, "data", "00000000.log")
    // Finds objA's fourth 4096-byte chunk in the first log by searching for its first 32 bytes;
    // pos > 0 asserts that it was found.
    val pos = Files.readAllBytes(log).indexOfSlice(a.slice(3 * 4096, 3 * 4096 + 32))
    assertTrue(pos > 0)
    val f = new RandomAccessFile(log.toFile, "rw")
    // XORs bit 0 of the byte that lies 100 bytes into that chunk.
    try { f.seek(pos + 100); val x = f.read(); f.seek(pos + 100); f.write(x ^ 1) } finally f.close()
    dir
  }

  @Test def flippedDataByteIsReportedAndTheObjectAutopurged() {
    val dir = damagedRepository()
    val (s, left) = withServer(dir)(c =>
      fsck(c, FsckRequest(2L, autopurgeThreshold = Some(0L))) flatMap { s => c.listImages() map ((s, _)) })
    assertEquals(Some(FsckRunStatus.Stopped), s.status)
    assertTrue(s.dcSummary.get.lostBytes > 0)
    assertTrue(s.rcResults.get("objA").bytesNotRecovered64 > 0)
    assertFalse(left.contains("objA"))
  }

  @Test def afterARepairHeldDataIsBackedUpAgainAlsoAfterARestart() {
    val dir = damagedRepository()
    def again(oid: String)(c: DedupService.FinagledClient) = Backup(c, oid, b) flatMap { _ => Backup.restore(c, oid) }
    // After fsck of the damaged repository, b is backed up under a new name and restored, and the
    // same is repeated after a restart.
    assertArrayEquals(b, withServer(dir)(c => fsck(c, FsckRequest(5L)) flatMap { _ => again("objB2")(c) }))
    assertArrayEquals(b, withServer(dir)(again("objB3")))
  }

  @Test def restartInfoLimitsTheNextRunToNewerData() {
    val (s1, s2, snap) = withServer() { c =>
      for {
        _ <- backupTwo(c)
        s1 <- fsck(c, FsckRequest(3L))
        _ <- Backup(c, "objC", Backup.data(32 * 1024, 3))
        snap <- c.makePhysicalSnapshotBlocking(RepositorySnapshotRequest())
        s2 <- fsck(c, FsckRequest(4L, incremental = s1.restartInfo))
      } yield (s1, s2, snap)
    }
    // The first run's restart info records how far it checked, which must equal the bytes it
    // processed.
    val checkedTo = s1.restartInfo.get.limitDataSince.get.maxOffset
    assertEquals(s1.dcSummary.get.processedBytes, checkedTo)
    // The second run, given s1's restart info, processes only the bytes from that offset up to the
    // snapshot's maxOffset.
    assertEquals(snap.maxOffset - checkedTo, s2.dcSummary.get.processedBytes)
    assertEquals(0L, s2.rcResults.get("objC").bytesNotRecovered64)
    val cmds = s2.restartInfo.get.objectCommands.get.map(c => c.oid -> c.cmd).toMap
    assertEquals(Some(FsckObjectCheckCommandEnum.IncrementalRecheck), cmds.get("objC"))
  }

  @Test def physicalSnapshotListsLogfilesAfterTheOffset() {
    val (all, after) = withServer() { c =>
      backupTwo(c) flatMap { _ => c.makePhysicalSnapshotBlocking(RepositorySnapshotRequest()) } flatMap { all =>
        // A snapshot taken from the first one's maxOffset lists no logfile but still lists an
        // index.
        c.makePhysicalSnapshotBlocking(RepositorySnapshotRequest(Some(all.maxOffset))) map ((all, _))
      }
    }
    def logfiles(s: RepositorySnapshot) = s.objects.get.filter(_.objClass == "logfile").map(_.url)
    assertTrue(all.maxOffset > 0)
    assertEquals(1, logfiles(all).size)
    assertTrue(logfiles(all).head.endsWith("/data/00000000.log"))
    assertEquals(Nil, logfiles(after))
    assertTrue(after.objects.get.exists(_.objClass == "index"))
  }
}
