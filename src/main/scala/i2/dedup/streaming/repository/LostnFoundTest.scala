/*
 * Tests that repair salvages what it can from a repository log file with a single corrupted byte.
 * newTestset writes npages pages of pageSize 4-byte chunks, closes the repository and keeps an
 * in-memory copy of the log file with each page's offset and directory. Each check clones that
 * snapshot into a fresh repository, damages one byte, repairs only the affected range and asserts
 * on the RepairReport and on what normal and lost-and-found handles can still read. Clones are
 * deleted after each check, and withTS deletes the snapshot's directories at the end.
 */
package i2.dedup.streaming.repository

import java.nio.ByteBuffer
import i2.dedup._
import scalax.file.Path
import java.util.Arrays
import grizzled.slf4j.Logging
import scala.collection.mutable.ArrayBuffer
import i2.dedup.repo2.Chunk.Raw
import i2.dedup.repo2._
import fs.RepairTestHelper.corruptAt
import fs.{LogfileDirectory, RepairTestHelper}

object LostnFoundTest extends Logging {

  /**
   * Runs six combinations (1 or 2 pages, 0 to 2 chunks per page), each through both tests;
   * pageSize 0 gives pages with no chunks.
   */
  def main(args: Array[String]) {
    for {
      npages <- 1 to 2
      psize <- 0 to 2
    } {
      testCorruptedPage(npages, psize)
      testCorruptedRawChunks(npages, psize)
    }
  }

  /**
   * For each page: corrupt each byte of each data chunk and check the repair report.
   * @param npages pages in repo
   * @param pageSize chunks per page, page and chunk-level metadata is left intact.
   */
  private[this] def testCorruptedRawChunks(npages: Int, pageSize: Int) {
    withTS(npages, pageSize){ ts =>
      info("chunk corruption test. npages=%d pageSize=%d pages = %s".format(npages, pageSize, ts.pages))

      for (pageId <- 1 to npages) {
        val offset = ts.pages(pageId - 1)
        var chunkId = -1 // incremented at the start of the callback

        // sample(1) calls back once per chunk in page order, so chunkId counts 0, 1, ... within
        // the page.
        ts.dirs(pageId - 1).sample(1){ (readOffset, length, hash) =>
          chunkId += 1
          // Same formula newTestset used when writing, so hash and data match what was stored;
          // e.g. npages=2, pageId=2, chunkId=1 gives counter 3.
          val counter = (pageId - 1) * npages + chunkId
          // Every payload is a 4-byte int, so all chunks share this raw size.
          val rawSize = DefaultFormatter.rawChunkSize(4)
          val refHash = testDataHash(counter)
          val refData = testData(counter)
          assert(Arrays.equals(hash, refHash))

          // we corrupt each byte one by one
          for (corruptOffset <- readOffset until readOffset + rawSize) {
            info("corrupting chunk %d / offset %d".format(counter, corruptOffset))
            // A fresh clone per damaged byte keeps corruptions from stacking up across iterations.
            val (logfilePath, repo) = newRepoClone(ts)

            corruptAt(ts.logfile, logfilePath, corruptOffset.toInt, 1)
            val rr = repo.repair(repo.affectedRange(corruptOffset))
            info("testCorruptedRawChunks rr = " + rr)
            // The whole raw chunk is counted as lost, whichever of its bytes was hit.
            assert(rr.bytesLost == rawSize)
            // Chunks after the damaged one are saved as one lost-and-found entry; after the last
            // chunk there is nothing left to save.
            if (chunkId < pageSize - 1) {
              // there are more chunks in the page, one lost-and-found entry is expected
              assert(rr.chunksLostAndFound.size == 1)
            } else {
              // this was the last chunk of the page
              assert(rr.chunksLostAndFound.isEmpty)
            }

            // The page keeps only the chunks before the damaged one, so its directory length
            // equals chunkId, e.g. damaging chunk 1 leaves 1 entry; with chunkId 0 the check is
            // not made.
            if (chunkId > 0)
              withHandle(repo){ h =>
                val dir = h.readPage(ByteBuffer.allocate(1024), pageId)
                // page must be kept, its metadata must be intact
                assert(dir.isDefined)
                assert(dir.get.length == chunkId)
              }

            deleteRepo(logfilePath, repo)
          }
        }
      }
    }

  }

  /**
   * For each page: corrupt its first byte, repair, then check the re-created pages and the lost-and-found chunks
   */
  private[this] def testCorruptedPage(npages: Int, pageSize: Int) {
    withTS(npages, pageSize){ ts =>
      info("testCorruptedPage: npages=%d pageSize=%d pageOffsets=%s".format(npages, pageSize, ts.pages))
      val dirs = ts.dirs.iterator

      for (pageId <- 1 to ts.pages.size) {
        val offset = ts.pages(pageId - 1)
        info("injection corruption at page %d / offset %d".format(pageId, offset))
        val (logfilePath, repo) = newRepoClone(ts)

        // Read before corruption: the size of the first chunk at the page offset is the byte count
        // repair must report lost.
        val bytesLost = withHandle(repo){ h =>
          DefaultFormatter.rawChunkSize(h.readChunk(ByteBuffer.allocate(64), offset, 0)
            .chunk.remaining())
        }

        var chunkBytesLost = 0
        dirs.next().sample(1){
          (_, length, _) =>
            chunkBytesLost += DefaultFormatter.rawChunkSize(length)
        }

        // Damaging the page's first byte destroys the page metadata rather than a chunk payload.
        corruptAt(ts.logfile, logfilePath, offset.toInt, 1)
        val rr = repo.repair(repo.affectedRange(offset))
        info("rr = " + rr)

        assert(rr.bytesLost == bytesLost)
        // Every other page must be re-created; the damaged one is not.
        assert(rr.newPages.size == npages - 1)
        // An empty page has nothing to rescue; otherwise its chunks go into exactly one
        // lost-and-found entry.
        if (pageSize == 0) {
          assert(rr.chunksLostAndFound.size == 0)
        } else {
          assert(rr.chunksLostAndFound.size == 1)
        }

        // verify state of repaired chunks
        withHandle(repo){ h =>
          val buffer = ByteBuffer.allocate(128)
          val pagesFound = new ArrayBuffer[Long](npages)
          for (offset <- rr.newPages) {
            val dir = h.readDirectory(buffer, offset, 0).get
            assert(dir.pageId != pageId) // lost page is not recovered
            assert(!pagesFound.contains(dir.pageId)) // (test) list of re-created pages is duplicate-free
            assert(dir.length == pageSize)
            pagesFound += dir.pageId
          }

          // The lost page must raise PageNotFoundException; if readPage returns, the
          // AssertionError is not matched by the catch and fails the test.
          try {
            h.readPage(buffer, pageId)
            assert(false)
          } catch {
            case _: PageNotFoundException => // good
          }
        }

        // The lost-and-found entry must list the lost page's chunk hashes in their original order.
        withLnfHandle(repo){ h =>
          val buffer = ByteBuffer.allocate(128)

          if (rr.chunksLostAndFound.nonEmpty) {
            val dir = h.readDirectory(buffer, rr.chunksLostAndFound(0), 0).get
            val refDir = ts.dirs(pageId - 1)
            assert(dir.length == refDir.length)
            for (chunkIdx <- 0 until dir.length)
              assert(Arrays.equals(dir.getHash(chunkIdx), refDir.getHash(chunkIdx)))
          }
        }

        deleteRepo(logfilePath, repo)
      }
    }
  }

  private[this] def withTS(npages: Int, pageSize: Int)(test: (TestSet) => Unit) {
    val ts = newTestset(pageSize, npages)
    test(ts)
    // Recursively removes the directory two levels above the snapshot's log file, after the test
    // body has run.
    ts.logfilePath.parent.foreach(p => p.parent.foreach(_.deleteRecursively(force = true)))
  }

  /**
   * The handle is closed even when the callback fails an assertion.
   */
  private[this] def withHandle[A](repo: FsRepository)(cb: (RepositoryHandle) => A): A = {
    val handle = repo.newHandle()
    try { cb(handle) } finally { handle.close() }
  }

  private[this] def withLnfHandle[A](repo: FsRepository)(cb: (RepositoryHandle) => A): A = {
    val handle = repo.newLostnFoundHandle()
    try { cb(handle) } finally { handle.close() }
  }

  private[this] def assertHash(h: RepositoryHandle, offset: Long, expected: Array[Byte]) {
    h.readChunk(ByteBuffer.allocate(1024), offset, 0) match {
      case Raw(hash, _) => assert(Arrays.equals(hash, expected))
    }
  }

  private[this] def checkChunksLostAndFound(found: Seq[Array[Byte]], expect: Seq[Array[Byte]]) {
    assert(found.size == expect.size)
    found.zip(expect).filter(_ != null).foreach{ case (a, b) => assert(Arrays.equals(a, b)) }
  }

  /**
   * Each page gets its own formatter; writeDown returns the page's offset and length, and the page
   * is read back so its directory can serve as reference.
   */
  private[this] def newTestset(pageSize: Int, npages: Int) = {
    val path = newBasedir
    val repo = createRepo(path)
    val logfilePath = LogfileDirectory.logfilePath(path / "data", 0)

    val shandle = repo.newHandle()
    val ts = for (pageId <- 1 to npages) yield {
      val f = shandle.newFormatter(shandle.newFormatterBuffer())
      for (chunkId <- 0 until pageSize) {
        val counter = (pageId - 1) * npages + chunkId
        val hash = testDataHash(counter)
        f.append(ChunkType.Raw, hash, testData(counter))
      }
      val (offset, length) = f.writeDown()
      val buffer = ByteBuffer.allocate(length)
      val page = shandle.readPage(buffer, f.pageId).get
      (offset, page)
    }
    // The repository is closed before the log file is read into memory.
    shandle.close()
    repo.close()
    val (pages, dirs) = ts.unzip
    TestSet(RepairTestHelper.readFile(logfilePath), pages, dirs, logfilePath)
  }

  private case class TestSet(logfile: ByteBuffer, pages: Seq[Long],
                             dirs: Seq[PageDirectory], logfilePath: Path)

  /**
   * flip makes the 4 written bytes readable; the cast is needed because flip is typed to return
   * Buffer.
   */
  private[this] def testData(counter: Int) = ByteBuffer.allocate(4).putInt(counter).flip.asInstanceOf[ByteBuffer]

  /**
   * Hashes the same bytes testData produces, so hash and payload agree for any counter.
   */
  private[this] def testDataHash(counter: Int) = ShaHash(testData(counter)).value

  private[this] def newBasedir = {
    // Each call makes a new scratch directory named by the current time in milliseconds.
    val p = Path.fromString("scratch") / ("lostnfoundtest." + System.currentTimeMillis())
    p.createDirectory(createParents = true)
    p
  }

  /**
   * An empty repository is created only for its directory layout, closed, then its log file is
   * replaced by the snapshot before reopening.
   */
  private[this] def newRepoClone(ts: TestSet) = {
    val baseDir = newBasedir
    val repo = createRepo(baseDir)
    repo.close()
    val logfilePath = LogfileDirectory.logfilePath(baseDir / "data", 0)
    ts.logfilePath.copyTo(logfilePath, false)
    (logfilePath, new FsRepository(baseDir, checkReadOnly = false))
  }

  private[this] def deleteRepo(logfilePath: Path, repo: FsRepository){
    repo.close()
    logfilePath.parent.map(_.parent.map(_.deleteRecursively(force = true)))
  }

  private[this] def createRepo(path: Path) = {
    FsRepository.create(path, "", "")
    // Any repair warning calls assert(false), so unexpected repair problems fail the test.
    FsRepository(path, checkReadOnly = false,
      warnings = (_: DataRange, _: RepairReport, _: Throwable) => assert(false))
  }

}
