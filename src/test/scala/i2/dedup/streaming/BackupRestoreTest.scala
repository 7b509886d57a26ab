/*
 * Drives backups and restores against a live DedupServer through its Thrift client and the Backup
 * helpers. It checks that a second backup stores only new data and that objects survive a restart.
 * It builds a session by hand from testHashes answers and link records. It also covers the session
 * limit, errors for unknown objects, stopService storing an open backup, and a restore that skips
 * and rewinds.
 */
package i2.dedup.streaming

import com.twitter.util.Future
import java.nio.ByteBuffer
import java.nio.file.Files
import java.util.Arrays
import org.junit.Assert._
import org.junit.Test

class BackupRestoreTest {
  import TestServer._

  private def bytes(b: ByteBuffer) = { val a = new Array[Byte](b.remaining()); b.duplicate().get(a); a }

  @Test def secondBackupStoresOnlyNewDataAndObjectsSurviveARestart() {
    val dir = Files.createTempDirectory("dedup").toString
    val a = Backup.data(1 << 20, 1)
    // b begins with all of a, so only its last 256 KiB should count as new.
    val b = a ++ Backup.data(1 << 18, 2)
    val (ma, mb) = withServer(dir) { c =>
      for (_ <- Backup(c, "obj-a", a); _ <- Backup(c, "obj-b", b); ma <- c.getObjectMetadata("obj-a"); mb <- c.getObjectMetadata("obj-b"))
        yield (ma, mb)
    }
    // The first backup stores everything, so its total and new bytes are both 1 MiB.
    assertEquals((a.length, a.length), (ma.totalBytes, ma.newBytes))
    assertEquals(b.length, mb.totalBytes)
    // the index samples every 10th hash, so a few repeated chunks before the first sampled one are stored again
    assertTrue(mb.newBytes >= (1 << 18) && mb.newBytes < b.length / 2)
    withServer(dir) { c =>
      for (list <- c.listImages(); _ <- c.deleteObject("obj-a"); after <- c.listImages(); label <- c.getRepoLabel(); uuid <- c.getRepoUuid();
           status <- c.getServerStatus())
        yield {
          val repo = status.repositories.head
          assertEquals((uuid, label, IndexState.Ok), (repo.uuid, repo.label, status.indexState))
          // Each repository reports at least one page, and a max page id no smaller than its page
          // count.
          assertTrue(repo.stat.totalPages > 0 && repo.stat.maxPageId >= repo.stat.totalPages)
          assertEquals(Set("obj-a", "obj-b"), list.toSet)
          assertEquals(Seq("obj-b"), after)
          assertTrue(uuid.nonEmpty && label.nonEmpty)
        }
    }
  }

  @Test def testHashesAndLinkRecords() {
    val held = Backup.data(5000, 3)
    val fresh = Backup.data(5000, 4)
    val restored = withServer() { c =>
      for {
        // the index samples every 10th chunk: held is the 11th
        _ <- Backup(c, "first", Backup.data(50000, 5) ++ held, chunkSize = 5000)
        sid <- c.startDedup("second")
        answer <- c.testHashes(sid, ByteBuffer.wrap(Backup.sha1(held) ++ Backup.sha1(fresh)))
        // The answer byte is 1 for held, which the server already has, and 0 for fresh.
        _ = assertArrayEquals(Array[Byte](1, 0), bytes(answer))
        // held is sent as a link record (length -1, no bytes), and fresh is sent in full.
        _ <- c.append(sid, ByteBuffer.wrap(Backup.record(held, link = true) ++ Backup.record(fresh)))
        _ <- c.close(sid)
        closed <- c.append(sid, ByteBuffer.wrap(Backup.record(fresh))).liftToTry
        // After close the session id is unknown, so another append fails with SessionNotFound.
        _ = assertTrue(closed.throwable.isInstanceOf[SessionNotFound])
        r <- Backup.restore(c, "second")
      } yield r
    }
    assertArrayEquals(held ++ fresh, restored)
  }

  @Test def sessionLimitAndUnknownObjects() {
    withServer() { c =>
      for {
        meta <- c.getObjectMetadata("nothing").liftToTry
        delete <- c.deleteObject("nothing").liftToTry
        recover <- c.startRecover("nothing").liftToTry
        _ <- c.startDedup("one")
        _ <- c.startDedup("two")
        // withServer sets maxSessions = 2, and "one" and "two" stay open, so a third session is
        // refused.
        third <- c.startDedup("three").liftToTry
      } yield {
        assertTrue(third.throwable.isInstanceOf[TooManySessionsException])
        assertTrue(meta.throwable.isInstanceOf[ObjectNotFound])
        assertTrue(delete.throwable.isInstanceOf[ObjectNotFound])
        assertTrue(recover.throwable.isInstanceOf[ObjectNotFound])
      }
    }
  }

  @Test def stopServiceStoresOpenBackupsWhenOneFails() {
    val dir = Files.createTempDirectory("dedup").toString
    val data = Backup.data(1 << 20, 6)
    // "s2" is too short a name for the object store's temporary file, so that backup fails when it ends;
    // with one write thread free, it ends before the other
    holdingWriteThreads(AsyncIO.writeThreads - 1) {
      withServer(dir) { c =>
        for (_ <- c.startDedup("s2"); sid <- c.startDedup("open"); _ <- Backup.send(c, sid, data)) yield ()
      }
    }
    // After the restart, the "open" backup, which the client never closed, restores whole, showing
    // that stopService stored it.
    assertArrayEquals(data, withServer(dir)(Backup.restore(_, "open")))
  }

  @Test def restoreSkipAndRewind() {
    // 1 KiB chunks: more than 2048 of them, so the recovery info has two levels
    val data = Backup.data(3 << 20, 5)
    withServer() { c =>
      def read(sid: Int, n: Int) = c.recover(sid, n) map bytes
      for {
        _ <- Backup(c, "big", data, chunkSize = 1024)
        whole <- Backup.restore(c, "big")
        sid <- c.startRecover("big")
        // Skips 1,000,000 bytes and then reads up to 1 MiB; tail is compared with the data at that
        // offset for however many bytes came back.
        _ <- c.skip(sid, 1000000)
        tail <- read(sid, 1 << 20)
        // rewind returns the session to offset 0, so the next 4096 bytes are the data's first.
        _ <- c.rewind(sid)
        head <- read(sid, 4096)
      } yield {
        assertTrue(Arrays.equals(data, whole))
        assertArrayEquals(Arrays.copyOfRange(data, 1000000, 1000000 + tail.length), tail)
        assertTrue(tail.length > 0)
        assertArrayEquals(Arrays.copyOfRange(data, 0, 4096), head)
      }
    }
  }
}
