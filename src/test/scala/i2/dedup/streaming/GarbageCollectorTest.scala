package i2.dedup.streaming

import com.twitter.util.{Await, Future, Return}
import org.junit.Assert._
import org.junit.Test

class GarbageCollectorTest {
  import TestServer._
  import Backup.data

  /** Waits for the GC run to end; its final state. */
  def settled(c: DedupService.FinagledClient): GcProcessState = {
    var s = Await.result(c.currentGcState())
    while (s == GcProcessState.Running || s == GcProcessState.ShutdownRequested) {
      Thread.sleep(20)
      s = Await.result(c.currentGcState())
    }
    s
  }

  // 4 KiB chunks, about 254 to a page: A's own chunks fill one page and 146 of the next, which also
  // holds shared chunks. B is the shared chunks and its own.
  val own = data(400 * 4096, 1)
  val shared = data(300 * 4096, 2)
  val a = own ++ shared
  val b = shared ++ data(100 * 4096, 3)

  def backUpAAndBThenDeleteA(c: DedupService.FinagledClient) =
    Await.result(Backup(c, "obj-a", a) flatMap { _ => Backup(c, "obj-b", b) } flatMap { _ => c.deleteObject("obj-a") })

  @Test def fullGcFreesWhatOnlyADeletedObjectUsed() {
    withServer() { c =>
      backUpAAndBThenDeleteA(c)
      val before = Await.result(c.getObjectMetadata("obj-b"))
      assertTrue(Await.result(c.startFullGc()))
      assertEquals(GcProcessState.Stopped, settled(c))
      val r = Await.result(c.lastGcstats())
      val s = r.gcstat.get
      assertEquals(Some(GcProcessState.Stopped), r.processState)
      assertTrue(s.toString, s.pagesPruned >= 2 && s.pagesGcd >= 1 && s.bytesGcd >= own.length && s.bytesWritten > 0)
      assertArrayEquals(b, Await.result(Backup.restore(c, "obj-b")))
      assertEquals(before, Await.result(c.getObjectMetadata("obj-b")))
      assertTrue(Await.result(c.purgePages()) >= 2)
      assertArrayEquals(b, Await.result(Backup.restore(c, "obj-b")))
      // A again: its own chunks, gone from the rewritten page, are stored anew and the shared ones found there.
      Await.result(Backup(c, "obj-a2", a))
      assertArrayEquals(a, Await.result(Backup.restore(c, "obj-a2")))
      c.getObjectMetadata("obj-a2") map { m => assertEquals(own.length.toLong, m.newBytes) }
    }
  }

  @Test def pageReaperDropsWholePagesOnly() {
    withServer() { c =>
      backUpAAndBThenDeleteA(c)
      assertTrue(Await.result(c.startPageReaperGc()))
      assertEquals(GcProcessState.Stopped, settled(c))
      val s = Await.result(c.lastGcstats()).gcstat.get
      assertTrue(s.toString, s.pagesPruned >= 2 && s.pagesGcd == 0 && s.pagesIgnored > 0)
      Backup.restore(c, "obj-b") map { r => assertArrayEquals(b, r) }
    }
  }

  @Test def oneRunAtATimeAndStopAbortsIt() {
    withServer() { c =>
      Await.result(Backup(c, "obj-a", a))
      assertFalse(Await.result(c.stopGc()))
      // while every write thread is held the run cannot take a step, so it is still going at each call
      holdingWriteThreads(AsyncIO.writeThreads) {
        assertTrue(Await.result(c.startGc()))
        assertFalse(Await.result(c.startPageLevelGc()))
        assertTrue(Await.result(c.stopGc()))
      }
      assertEquals(GcProcessState.Aborted, settled(c))
      assertEquals(Some(GcProcessState.Aborted), Await.result(c.lastGcstats()).processState)
      assertFalse(Await.result(c.stopGc()))
      Backup.restore(c, "obj-a") map { r => assertArrayEquals(a, r) }
    }
  }

  @Test def abortAfterTheRunEndedIsAnswered() {
    val rj = new RunningJob[Int]("t")
    assertEquals(None, Await.result(rj.start(new job.Job[Int] {
      def next() = None
      def merge(a: Int, b: Int) = a + b
      def finish(r: Int) = Future.value(r)
      def abort(r: Int) = Future.value(r)
    })))
    assertEquals(Some(Return(None)), rj.abort.poll)
  }
}
