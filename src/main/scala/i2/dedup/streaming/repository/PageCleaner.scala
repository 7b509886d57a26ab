/*
 * Rewrites the chunk directories listed in one page directory during garbage collection. The GC
 * strategy decides which directories to keep. Each kept one is read from the repository and
 * rebuilt, with each refs entry pointed at the page the GC index records for its hash. The rebuilt
 * directory is hashed and appended to the formatter. Both buffers belong to the instance and are
 * overwritten on every call.
 */
package i2.dedup.streaming.repository

import java.nio.ByteBuffer
import java.util.Arrays
import grizzled.slf4j.Logging
import i2.dedup.ShaHash
import i2.dedup.repo2.ChunkType
import i2.dedup.metric.Helper
import i2.dedup.repo2._
import i2.dedup.streaming.gc.GCStrategy
import i2.dedup.streaming.gc.GcIndex

final class SimplePageCleaner(
    gcIndex: GcIndex,
    gcs: GCStrategy,
    handle: ReadonlyRepositoryHandle)
    extends Logging {

  /**
   * Reads and rewrites need separate buffers because the parsed source directory is still being
   * read while its copy is written.
   */
  private[this] val chunkDirBuffer = handle.newChunkDirBuffer()
  private[this] val rewriteBuffer = handle.newChunkDirBuffer()

  def apply(formatter: Formatter, page: PageDirectory): Int = {
    // Times the whole rewrite under the post-dedupe latency metric and passes through the
    // kept-directory count.
    Helper.time(Metric.pagePostDeDupeLatency) { rewritePage(formatter, page) }
  }

  private[this] def rewritePage(formatter: Formatter, page: PageDirectory): Int = {
    val pageId = page.pageId
    var rewritten = 0
    page.sample(1) { (offset, length, leadId) =>
      // A false filter drops the directory: nothing is appended for it, and only a debug line is
      // logged.
      if (gcs.filter(leadId, pageId)) {
        val chunkDir = readCDir(offset, chunkDirBuffer)
        val cdirBuffer = rewriteCDir(chunkDir)
        val contentHash = ShaHash(cdirBuffer).value
        formatter.appendMeta(leadId, contentHash, cdirBuffer)
        rewritten += 1
      } else {
        debug("Dropping ChunkDir %02x%02x%02x%02x / %d".format(leadId(0), leadId(1), leadId(2), leadId(3), pageId))
      }
    }
    rewritten
  }

  private[this] def rewriteCDir(cdir: ChunkDir): ByteBuffer = {
    rewriteBuffer.clear()
    val newCdir = DefaultFormatter.chunkDirFormatter(0,rewriteBuffer, cdir.flags)
    cdir.sample(1) { (hash, pageId, offset, ctype) =>
      ctype match {
        case ChunkType.Refs =>
          // For ref chunks, check the index where the hash actually
          // points to and re-wire if necessary
          gcIndex.lookup(hash) match {
            // The entry is rewired only when the index names a different page; a match or a
            // missing hash keeps the original page. Offset and type are always copied unchanged.
            case Some(otherPage) if (otherPage != pageId) =>
              debug("Re-wiring entry %02x%02x%02x%02x %d -> %d".format(hash(0), hash(1), hash(2), hash(3), pageId, otherPage))
              newCdir.append(hash, otherPage, offset, ctype)
            case Some(otherPage) =>
              // No re-wiring, but not a problem
              debug("Not re-wiring entry. hash %02x%02x%02x not safe at page %d".format(hash(0), hash(1), hash(2), pageId))
              newCdir.append(hash, pageId, offset, ctype)
            case None =>
              // Just append
              newCdir.append(hash, pageId, offset, ctype)
          }
        case _ =>
          // Just append non-ref chunks
          newCdir.append(hash, pageId, offset, ctype)
      }
    }
    val (_contentHash, result) = newCdir.finish(0,cdir.leadId)
    result.position(result.position() + 27) // Hacky. Figure a better way
    val next = DefaultFormatter.chunkDir(result.asReadOnlyBuffer())
    // Only page ids change, so the rebuilt directory must match the original's length and lead id.
    assert(next.length == cdir.length)
    assert(Arrays.equals(next.leadId, cdir.leadId))
    result
  }

  private[this] def readCDir(offset: Long, buffer: ByteBuffer): ChunkDir = {
    // Read from the repository
    buffer.clear()
    val chunk = handle.readChunk(buffer, offset, 0)
    // Any offset listed in the page must hold a refs chunk; any other type aborts the rewrite with
    // an exception.
    if (chunk.ctype != ChunkType.Refs) {
      throw new RuntimeException("Illegal chunk type found at offset %d. Expected refs but found %d".format(offset, chunk.ctype))
    }
    DefaultFormatter.chunkDir(buffer)
  }
}
