/*
 * Fills a MainIndex with 2000 random hashes, checks lookups, the retry token for two references
 * under one hash, selective cleaning, and that the header and surviving entries outlast a close
 * and reopen.
 */
package i2.dedup.db

import i2.dedup.{ShaHash, TestUtil}
import i2.dedup.streaming.{PageHashHeader, PageHashParams, RepositoryStat}
import org.junit.Assert._
import org.junit.Test
import scala.util.Random

class MainIndexTest {
  private val path = TestUtil.tempDir().resolve("main.idx").toString
  private def header(maxOffset: Long) = PageHashHeader(1, 1L, 2L, maxOffset, 0L, PageHashParams(10, 100),
    RepositoryStat(0, 0, 0, 0L, 0L, 0L), "test")
  /**
   * Any call to this reader fails the test.
   */
  private val noReader = (_: Long) => throw new IllegalStateException("no move expected")

  @Test def addLookupCleanReopen(): Unit = {
    val idx = MainIndex.openOrCreate(path, header(0L), 1024)
    assertEquals(header(0L), idx.header)
    // 100 * 1024 / 10 is 10,240.
    assertTrue(idx.size >= 100 * 1024 / 10)
    val r = new Random(5)
    // The reference keeps i above its low 12 bits, so ref >>> 12 gives i back and half the entries
    // have even i.
    val entries = (1 to 2000).map(i => (new ShaHash(TestUtil.randomHash(r)), i.toLong << 12 | 3))
    entries.foreach { case (h, ref) => idx.add(h, ref, noReader) }
    entries.foreach { case (h, ref) => assertEquals(Some(ref), idx.lookup(h).map(_._1)) }

    // two references under one hash: the retry token gives the second
    val (h, ref) = entries.head
    idx.add(h, 99L, noReader)
    val Some((first, token)) = idx.lookup(h)
    val Some((second, token2)) = idx.lookup(h, token)
    assertEquals(Set(ref, 99L), Set(first, second))
    assertEquals(None, idx.lookup(h, token2))

    // clean returns how many entries it removed.
    assertEquals(1L, idx.clean(_ == 99L))
    assertEquals(Some(ref), idx.lookup(h).map(_._1))
    // Removes the 1000 even i; the first entry has i = 1 and stays.
    assertEquals(1000L, idx.clean(r => (r >>> 12) % 2 == 0))
    idx.writeHeader(header(4711L))
    idx.flush()
    idx.close()

    // The header argument would throw if evaluated, so reopening an existing file must not use it.
    val again = MainIndex.openOrCreate(path, sys.error("exists"): PageHashHeader, 1024)
    try {
      assertEquals(4711L, again.header.maxOffset)
      entries.foreach { case (h, ref) =>
        assertEquals(if ((ref >>> 12) % 2 == 0) None else Some(ref), again.lookup(h).map(_._1))
      }
      // The 1000 odd entries are all that is left, including the first hash's.
      assertEquals(1000L, again.clean(_ => true))
      assertEquals(None, again.lookup(h))
    } finally again.close()
  }
}
