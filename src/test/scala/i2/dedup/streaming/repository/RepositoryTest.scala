/*
 * Works an FsRepository on a temporary folder directly. It covers pages written through handles,
 * reopening and repair after damaged bytes, snapshots, object headers, and page dropping with
 * tracking. flip inverts one byte of the first logfile, and reopening with a warnings callback
 * collects the RepairReports that the opening scan produces.
 */
package i2.dedup.streaming.repository

import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.security.MessageDigest
import i2.dedup.repo.NoSuchObjectException
import i2.dedup.repo2._
import i2.dedup.repo2.fs.LogfileDirectory
import i2.dedup.streaming.{DedupImageHeader, ObjectMetadata}
import org.junit.Assert._
import org.junit.rules.TemporaryFolder
import org.junit.{Rule, Test}
import scalax.file.Path

class RepositoryTest {
  private val folder = new TemporaryFolder
  @Rule def tmp = folder

  /**
   * Hashing a duplicate leaves the chunk's position unchanged.
   */
  private def sha1(b: ByteBuffer) = { val md = MessageDigest.getInstance("SHA-1"); md.update(b.duplicate()); md.digest() }
  private def chunk(i: Int) = ByteBuffer.wrap(("chunk number " + i).getBytes)

  private def newRepo() = {
    val p = Path.fromString(folder.newFolder().getPath)
    FsRepository.create(p, "a label", "a uuid")
    p
  }

  /** Writes a page of the given chunks; returns its id and offset. */
  private def writePage(h: RepositoryHandle, chunks: Seq[Int]) = {
    val f = h.newFormatter(h.newFormatterBuffer())
    chunks.foreach(i => f.append(ChunkType.Raw, sha1(chunk(i)), chunk(i)))
    (f.pageId, f.writeDown()._1)
  }

  private def hashes(d: PageDirectory) = (0 until d.length).map(d.getHash(_).toSeq)

  private def flip(p: Path, offset: Long) {
    val f = new RandomAccessFile(LogfileDirectory.logfilePath(p / "data", 0).path, "rw")
    // write keeps the low 8 bits of ~b, so the stored byte is inverted.
    try { f.seek(offset); val b = f.read(); f.seek(offset); f.write(~b) } finally f.close()
  }

  @Test def pagesWrittenThroughAHandleAreReadBackAfterReopening() {
    val p = newRepo()
    val repo = FsRepository(p)
    val h = repo.newHandle()
    // Writes three pages, one of them with no chunks.
    val written = Seq(Seq(1, 2), Seq(), Seq(3)).map(writePage(h, _))
    repo.close()

    // The warnings callback fails the test, so a clean reopen must need no repair.
    val again = new FsRepository(p, warnings = (_: DataRange, _: RepairReport, _: Throwable) => fail("repair"))
    assertEquals(("a label", "a uuid"), (again.label, again.uuid))
    val h2 = again.newHandle()
    for (((id, offset), chunks) <- written.zip(Seq(Seq(1, 2), Seq(), Seq(3)))) {
      val dir = h2.readPage(h2.newPageHeaderBuffer(), id).get
      assertEquals(id, dir.pageId)
      assertEquals(chunks.map(i => sha1(chunk(i)).toSeq), hashes(dir))
      assertEquals(Some(offset), h2.pageOffset(id))
      var i = 0
      dir.sample(1) { (o, _, _) =>
        val c = h2.readChunk(ByteBuffer.allocate(100), o, 0)
        assertEquals(chunk(chunks(i)), c.chunk)
        i += 1
      }
    }
    // The fourth page written gets id 4, so ids continue after the stored pages.
    assertEquals(4L, writePage(h2, Seq(4))._1)
    again.close()
  }

  @Test def aPageLostToDamageIsNotFoundAfterOpening() {
    val p = newRepo()
    val repo = FsRepository(p)
    val h = repo.newHandle()
    val (first, _) = writePage(h, Seq(1))
    val (lost, offset) = writePage(h, Seq(2, 3))
    repo.close()
    // The byte 5 bytes past the second page's offset is inverted while the repository is closed.
    flip(p, offset + 5)

    var reports = List[RepairReport]()
    val again = new FsRepository(p, warnings = (_: DataRange, r: RepairReport, _: Throwable) => reports ::= r)
    assertEquals(1, reports.size)
    // Opening produces one report, with one entry in newPages.
    assertEquals(1, reports.head.newPages.size)
    val h2 = again.newHandle()
    assertEquals(first, h2.readPage(h2.newPageHeaderBuffer(), first).get.pageId)
    try {
      h2.readPage(h2.newPageHeaderBuffer(), lost)
      fail()
    } catch {
      case e: PageNotFoundException => assertEquals(lost, e.pageId)
    }
    val lnf = again.newLostnFoundHandle()
    // The lost page's chunks stay readable through the lost-and-found handle, at the report's
    // first chunksLostAndFound entry.
    val found = lnf.readDirectory(lnf.newPageHeaderBuffer(), reports.head.chunksLostAndFound(0), 0).get()
    assertEquals(Seq(2, 3).map(i => sha1(chunk(i)).toSeq), hashes(found))
    again.close()
  }

  @Test def repairOfADamagedChunkKeepsTheChunksBeforeIt() {
    val p = newRepo()
    val repo = FsRepository(p)
    val h = repo.newHandle()
    val (id, _) = writePage(h, Seq(1, 2, 3))
    val dir = h.readPage(h.newPageHeaderBuffer(), id).get
    var offsets = Vector[Long]()
    dir.sample(1) { (o, _, _) => offsets :+= o }
    // Damages the second chunk 30 bytes in, then repairs the range affected by that offset.
    flip(p, offsets(1) + 30)

    val rr = repo.repair(repo.affectedRange(offsets(1)))
    // Exactly the second chunk's raw size is lost, and the page keeps only chunk 1, not chunk 3.
    assertEquals(DefaultFormatter.rawChunkSize(chunk(2).remaining()).toLong, rr.bytesLost)
    assertEquals(1, rr.chunksLostAndFound.size)
    val kept = h.readPage(h.newPageHeaderBuffer(), id).get
    assertEquals(Seq(sha1(chunk(1)).toSeq), hashes(kept))
    kept.sample(1) { (o, _, _) => assertEquals(chunk(1), h.readChunk(ByteBuffer.allocate(100), o, 0).chunk) }
    repo.close()
  }

  @Test def snapshotsReportDamageWithItsOffset() {
    val p = newRepo()
    val repo = FsRepository(p)
    val h = repo.newHandle()
    writePage(h, Seq(1))
    val (_, offset) = writePage(h, Seq(2))
    flip(p, offset + 40)
    // Exactly one snapshot exists, spanning from offset 0 to maxOffset.
    val Seq(s) = repo.snapshots(0)
    assertEquals((0L, repo.maxOffset), (s.startOffset, s.maxOffset))
    var seen = 0
    try {
      s.enumerate((_, _) => seen += 1)
      fail()
    } catch {
      case e: CorruptionException => assertEquals(offset, e.offset)
    }
    // Enumeration visits two entries before reaching the damaged page, then throws with that
    // page's offset.
    assertEquals(2, seen)
    // Snapshots asked from the damaged offset start there.
    assertEquals(Seq(offset), repo.snapshots(offset).map(_.startOffset))
    repo.close()
  }

  @Test def objectHeadersArePutListedReadAndDeleted() {
    val repo = FsRepository(newRepo())
    def header(n: Long) = DedupImageHeader(1, ObjectMetadata(1, n, 0, 0, 0, 0, 0, Some(false), Some("v"), ByteBuffer.wrap(new Array[Byte](20)), 7))
    repo.putObject("first", header(1))
    repo.putObject("second", header(2))
    // A put under an existing name replaces its header.
    repo.putObject("first", header(3))
    assertEquals(Set("first", "second"), repo.listObjects().toSet)
    assertEquals(header(3), repo.getObject("first"))
    repo.deleteObject("first")
    assertEquals(Seq("second"), repo.listObjects())
    for (call <- Seq(() => repo.getObject("first"), () => repo.deleteObject("first")))
      // After the delete, both get and delete of the name raise NoSuchObjectException.
      try { call(); fail() } catch { case e: NoSuchObjectException => }
    repo.putObject("first", header(4))
    repo.deleteObject("first")
    repo.close()
  }

  @Test def aReferencedPageCannotBeDroppedAndADroppedOneStaysDropped() {
    val p = newRepo()
    val repo = FsRepository(p)
    val h = repo.newHandle()
    val (used, _) = writePage(h, Seq(1))
    val (unused, _) = writePage(h, Seq(2))
    repo.pageTracker.enableTracking()
    h.referencePage(used)
    // With tracking enabled, the referenced page cannot be dropped; the unreferenced one can, and
    // referencing it afterwards fails.
    assertFalse(repo.dropPage(used))
    assertTrue(repo.dropPage(unused))
    assertFalse(h.referencePage(unused))
    repo.close()

    val again = FsRepository(p)
    // After reopening there is one live page and one deleted page with max id 2; the dropped page
    // has no offset, and purge returns 0.
    assertEquals((1, 1, 2L), (again.totalPages, again.deletedPages, again.maxPageId))
    assertEquals(None, again.newHandle().pageOffset(unused))
    assertEquals(0, again.purge())
    again.close()
  }

  @Test def pageTrackerRecordsReferencesOnlyWhileTracking() {
    val t = new ConcurrentPageTracker
    // Before enableTracking, reference succeeds and lock succeeds, after which reference fails;
    // once tracking, reference succeeds and lock is refused.
    assertTrue(t.reference(1))
    assertTrue(t.lock(1))
    assertFalse(t.reference(1))
    t.enableTracking()
    assertTrue(t.reference(1))
    assertFalse(t.lock(1))
  }
}
