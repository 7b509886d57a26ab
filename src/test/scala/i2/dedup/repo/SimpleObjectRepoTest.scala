/*
 * Exercises a SimpleObjectRepo through one object's whole life, and through calls on names it does
 * not hold. The lifecycle test writes a header and 5000 records, publishes them and reads them
 * back in order. It then replaces the header, deletes the object into the deleted list and evicts
 * it. The second test expects NoSuchObjectException carrying the unknown name, and expects a
 * stream that fails while being read to leave nothing published.
 */
package i2.dedup.repo

import i2.dedup.TestUtil
import org.junit.Assert._
import org.junit.Test
import scala.util.Random

class SimpleObjectRepoTest {
  private val dir = TestUtil.tempDir().resolve("objects").toString

  @Test def lifecycle(): Unit = {
    SimpleObjectRepo.createRepo(dir)
    val repo = SimpleObjectRepo(dir)
    val r = new Random(3)
    // Record number i carries the index i and the count i * 10, so record 7 is (hash, 7, 70L).
    val records = (1 to 5000).map(i => (TestUtil.randomHash(r), i, i * 10L))
    val w = repo.newObject("obj1")
    w.writeHeader("header-1".getBytes)
    records.foreach { case (h, p, c) => w.append(h, p, c) }
    w.flush()
    w.publish("obj1")
    assertEquals(Seq("obj1"), repo.listPublished.map(_.name).toSeq)

    val rd = repo.open("obj1")
    assertEquals("header-1", new String(rd.header().get))
    val read = rd.iterator().toIndexedSeq
    rd.close()
    assertEquals(records.size, read.size)
    records.zip(read).foreach { case ((h, p, c), (h2, p2, c2)) =>
      assertArrayEquals(h, h2); assertEquals(p, p2); assertEquals(c, c2)
    }

    // Only the header changes: the reopened object must still yield all 5000 records.
    repo.updateHeader("obj1", "header-2".getBytes)
    val rd2 = repo.open("obj1")
    assertEquals("header-2", new String(rd2.header().get))
    assertEquals(records.size, rd2.iterator().size)
    rd2.close()

    repo.deletePublished("obj1")
    assertTrue(repo.listPublished.isEmpty)
    assertEquals(Seq("obj1"), repo.listDeleted.map(_.name).toSeq)
    val del = repo.openDeleted("obj1")
    assertEquals("header-2", new String(del.header().get))
    del.close()
    repo.evictDeleted("obj1")
    assertTrue(repo.listDeleted.isEmpty)
  }

  @Test def unknownObject(): Unit = {
    SimpleObjectRepo.createRepo(dir)
    val repo = SimpleObjectRepo(dir)
    try { repo.updateHeader("nope", Array[Byte](1)); fail() } catch { case e: NoSuchObjectException => assertEquals("nope", e.oid) }
    try { repo.deletePublished("nope"); fail() } catch { case e: NoSuchObjectException => assertEquals("nope", e.oid) }
    val failing = new java.io.InputStream { def read() = throw new java.io.IOException("read failed") }
    // Only the exception type is checked here; the listing below shows that the failed write
    // published nothing.
    try { repo.newObjectFromStream("obj2", failing); fail() } catch { case _: java.io.IOException => }
    assertTrue(repo.listPublished.isEmpty)
  }
}
