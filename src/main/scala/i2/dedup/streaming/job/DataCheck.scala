/*
 * Checks a snapshot's chunk stream against its page directories: each page chunk is expanded into
 * (hash, offset, length) entries, and the non-page chunks that follow must match those entries in
 * order. apply walks the chunks with enumerate and passes the current page iterator and page
 * offset through checkPage on each step. A mismatch, or a new page arriving before the previous
 * page's entries are used up, throws a CorruptionException tagged with the page's offset, which
 * apply reports through error and rethrows.
 */
package i2.dedup.streaming.job

import i2.dedup.repo2.{ChunkType, Chunk, DefaultFormatter, CorruptionException, DataException, BackingStoreSnapshot}
import i2.dedup.streaming.FsckProgressMeter
import scala.collection.mutable.ArrayBuffer
import java.util

sealed trait DataCheck {

  private type PageIterator = Iterator[(Array[Byte], Long, Int)]

  final def apply(snapshot: BackingStoreSnapshot): Unit = {
    var totalChunks = 0l

    var totalBytes = 0l
    val startTime = System.currentTimeMillis()

    // State machine state
    var lastPage: Option[PageIterator] = None
    var lastPageOffset: Long = snapshot.startOffset

    try {
      snapshot.enumerate { (offset, chunk) =>
        totalChunks += 1
        totalBytes += chunk.chunk.remaining() + 27

        val (newOffset, newPage) = checkPage(offset, chunk, lastPage, lastPageOffset)
        lastPageOffset = newOffset
        lastPage = newPage
      }
    }
    catch {
      case ce : CorruptionException =>
        error("dataCheck: Data Corruption detected at offset " + ce.offset, ce.e)
        throw ce
    }
  }

  // One step of the state machine: yields the next page offset and page iterator
  private[this] def checkPage(offset: Long, chunk: Chunk.Type, lastPage: Option[PageIterator], lastPageOffset: Long): (Long, Option[PageIterator]) = {
    if (chunk.ctype == ChunkType.Page) {
      // Ensure previous page was exhausted
      lastPage match {
        // Entries still left here mean chunks listed by the previous page never appeared before
        // the next page.
        case Some(iter) if (iter.hasNext) =>
          throw new CorruptionException(lastPageOffset, new DataException("Illegal page detected"))
        case _ =>
      }

      (offset, Some(loadPage(offset, chunk)))
    }
    else {
      lastPage match {
        case Some(iter) if iter.hasNext =>
          iter.next() match {
            case (hash, chunkOffset, length) =>
              val clength = chunk.chunk.remaining()
              // orElse keeps the first failure, so hash is checked before offset and offset before
              // length; e.g. matching hash, chunk at 100 but entry 96 reports "Expected 100 got
              // 96".
              compareHash(hash, chunk).orElse(
                compareOffset(offset, chunkOffset)).orElse(
                compareLength(length, clength)
              ).foreach { msg =>
                throw new CorruptionException(lastPageOffset, new DataException(msg))
              }
              (lastPageOffset, Some(iter))
          }

        // Also reached once the page is exhausted, so later chunks pass unchecked until the next
        // page.
        case _ =>
          // Chunk written without a referencing page
          (offset, None)

      }
    }
  }

  private[this] def compareHash(expect: Array[Byte], chunk: Chunk.Type) : Option[String] = {
    val got = chunk.ctype match {
      // Refs chunks are compared by their directory's leadId instead of the chunk hash.
      case ChunkType.Refs => DefaultFormatter.chunkDir(chunk.chunk).leadId
      case _ => chunk.hash
    }
    if (!util.Arrays.equals(expect, got)) {
      // Prints only the first five bytes of each hash, so shorter arrays would throw here.
      val msg = ("Illegal checksum in page detected. " +
        "Expected %02x%02x%02x%02x%02x. Found: %02x%02x%02x%02x%02x.").format(
        expect(0), expect(1), expect(2), expect(3), expect(4), got(0), got(1),
        got(2), got(3), got(4)
      )

      Some(msg)
    }
    else {
      None
    }
  }

  private[this] def compareOffset(expect: Long, got: Long) : Option[String] = {
    if (expect != got) {
      val msg = "Illegal offset in page detected. Expected %d got %d".format(
        expect, got
      )

      Some(msg)
    }
    else {
      None
    }
  }

  private[this] def compareLength(expect: Long, got: Long) : Option[String] = {
    if (expect != got) {
      val msg = "Illegal length in page detected. Expected %d got %d".format(
        expect, got
      )

      Some(msg)
    }
    else {
      None
    }
  }

  private[this] def loadPage(offset: Long, chunk: Chunk.Type) : PageIterator = {
    val b = new ArrayBuffer[(Array[Byte], Long, Int)](2048)

    // Entries are kept in callback order, which must match the enumeration order of the chunks.
    DefaultFormatter.pageDirectory(offset, chunk.chunk).sample(1) { (chunkOffset, length, hash) =>
      b.append((hash, chunkOffset, length))
    }
    b.iterator
  }

  protected def error(msg: String, e: Throwable) : Unit
}

object DataCheck extends DataCheck {

  protected final def error(msg: String, e: Throwable): Unit = {
    FsckProgressMeter.error(msg, e)
  }
}
