/*
 * Creates a SimpleFSRepo, writes two pages the way the v1 writer does, reads their chunks and
 * summaries back, moves one page out for purge; a second test writes one large chunk through a
 * page file and checks short reads at the file end and a gzip append.
 */
package i2.dedup.repo

import i2.dedup.{BufferedWriteSet, RepoHelper, TestUtil, WriteSet}
import java.nio.ByteBuffer
import org.junit.Assert._
import org.junit.Test
import scala.util.Random

class SimpleFSRepoTest {
  private val dir = TestUtil.tempDir().resolve("repo").toString
  private val config = RepoConfig("label-1", dir)

  /** Writes chunks into page pid the way the v1 writer does and returns their references. */
  private def writePage(repo: Repo, pid: Int, chunks: Seq[(Array[Byte], Array[Byte])]): Seq[Long] = {
    val refs = Seq.newBuilder[Long]
    val c = new V1WritableContainer {
      def pageSize = 1024 // the size RepoHelper.openContainer reads with (a def: the trait uses it while initialising)
      def pageId = pid
      def newWS(): WriteSet = BufferedWriteSet(pid, 0, 64 * 1024)
    }
    val rec = new ChunkRefRecording {
      // References arrive in append order, which lets the test zip them with the chunks.
      def apply(p: PageId, h: Array[Byte], summaryRef: Int, ref: Long): Unit = refs += ref
    }
    RepoHelper.withWritablePage(repo, pid) { f =>
      def write(ws: Option[WriteSet]) = ws.foreach(w => f.append(w.chunks))
      chunks.foreach { case (h, d) => write(c.append(h, ByteBuffer.wrap(d), rec)) }
      write(c.flush)
      write(c.finalFlush)
    }
    refs.result()
  }

  @Test def repoAndPages(): Unit = {
    SimpleFSRepo.createRepo(config, "uuid-1")
    try { SimpleFSRepo.createRepo(config, "uuid-2"); fail() } catch { case _: RepoExistsException => }
    val repo = SimpleFSRepo.openRepo(config)
    assertEquals(("label-1", "uuid-1", "0"), (repo.label(), repo.uuid(), repo.version()))

    val r = new Random(4)
    // 40 chunks of 100 to 5104 random bytes, each under a random hash.
    val chunks = (1 to 40).map { i => val d = new Array[Byte](100 + r.nextInt(5000)); r.nextBytes(d); (TestUtil.randomHash(r), d) }
    val refs = writePage(repo, 5, chunks)
    writePage(repo, 300, chunks.take(3))
    assertEquals(Seq(5, 300), repo.availablePages().toSeq)
    // maxPageId is the highest id, not the number of pages.
    assertEquals(300, repo.maxPageId())

    val c = RepoHelper.openContainer(repo, 5)
    try {
      chunks.zip(refs).foreach { case ((_, d), ref) => assertArrayEquals(d, c.readChunk(ref).array) }
      val summary = c.summaryIterator(0).toSeq
      assertEquals(chunks.size, summary.size)
      summary.zip(chunks.zip(refs)).foreach { case ((h, _, ref), ((h2, _), ref2)) =>
        assertArrayEquals(h2, h); assertEquals(ref2, ref)
      }
      var seen = 0
      // Each chunk comes back as a Left in write order, its hash first.
      c.foreachChunk { e => assertTrue(e.isLeft); assertArrayEquals(chunks(seen)._1, e.left.get._1); seen += 1 }
      assertEquals(chunks.size, seen)
    } finally c.close()

    // After the move the page is no longer listed and cannot be opened.
    repo.movePageForPurge(5)
    assertEquals(Seq(300), repo.availablePages().toSeq)
    try { RepoHelper.openContainer(repo, 5); fail() } catch { case _: NoSuchPageFileException => }
    try { SimpleFSRepo.openRepo(RepoConfig("x", dir + "-none")); fail() } catch { case _: NoSuchRepoException => }
  }

  @Test(timeout = 60000) def largestChunkAndReadsAcrossTheFileEnd(): Unit = {
    val page = new i2.dedup.BufferedPage(1 << 19)
    val payload = new Array[Byte](1 << 18)
    new Random(5).nextBytes(payload)
    // 262,144 payload bytes in a page of 524,288, read back through a 32,768-byte direct buffer.
    val ref = page.addChunk(TestUtil.randomHash(new Random(6)), payload)
    val w = new NioWritableFile(dir + ".page")
    page.write(w)
    w.close()
    val f = new BufferedNioReadableFile(dir + ".page", ByteBuffer.allocateDirect(1 << 15))
    val b = ByteBuffer.allocate(1 << 18)
    page.readChunk(b, f, ref)
    assertArrayEquals(payload, b.array)
    // the file ends 24 bytes past a 32 KiB boundary: a read across its end gets the bytes up to it
    val tail = ByteBuffer.allocate(100)
    // The file is 262,168 bytes long, so a 100-byte read from 262,158 gets 10.
    f.read(tail, 24 + (1 << 18) - 10)
    assertEquals(10, tail.position())
    f.close()
    val g = new GZIPWritableFile(dir + ".gz")
    val gb = ByteBuffer.wrap(payload)
    g.append(gb)
    g.close()
    assertFalse(gb.hasRemaining) // a gzip page file takes the whole buffer too
  }
}
