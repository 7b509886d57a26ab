/*
 * Checks that MMAPPageRefFile keeps its header and mapped data across close and reopen, and that
 * it refuses a second open and a file copied while open.
 */
package i2.dedup

import i2.dedup.repo.LockedRepoException
import java.nio.file.Files
import org.junit.Assert._
import org.junit.Test

class MMAPPageRefFileTest {
  private val path = TestUtil.tempDir().resolve("index").toString

  @Test def createHeaderCloseReopen(): Unit = {
    val f = MMAPPageRefFile.create(path, 8 * 1024)
    f.writeHeader("hello".getBytes)
    // Written at byte 8 of the mapping and read back there after reopening.
    f.map().putLong(8, 42L)
    f.close()
    val g = MMAPPageRefFile.open(path)
    assertEquals("hello", new String(g.readHeader()))
    assertEquals(42L, g.map().getLong(8))
    assertEquals(8 * 1024, g.map().capacity)
    g.close()
  }

  @Test def uncleanAndLocked(): Unit = {
    MMAPPageRefFile.create(path, 4096).close()
    val f = MMAPPageRefFile.open(path)
    try {
      // Opening a file that is already open in this process throws LockedRepoException.
      try { MMAPPageRefFile.open(path); fail("second open") } catch { case LockedRepoException => }
      // a copy taken while the file is open is what a crash leaves behind
      val copy = path + ".crashed"
      Files.copy(new java.io.File(path).toPath, new java.io.File(copy).toPath)
      try { MMAPPageRefFile.open(copy); fail("unclean open") } catch { case _: UncleanPageRefFile => }
    } finally f.close()
  }
}
