/*
 * Checks whether the chunk directory at a hash and page refers only to raw chunks that still
 * exist, reading and probing chunks through the recover engine. A one-entry cache of the last
 * hash, page and result lets repeated queries skip the check.
 */
package i2.dedup.streaming.repository

import i2.dedup.repo2.{PageId, ChunkType, DefaultFormatter, ChunkDir}
import java.util
import i2.dedup.streaming.CachingRecoverEngine
import grizzled.slf4j.Logging

trait ReferencesChecker extends Function2[Array[Byte], PageId, Boolean]

class CachingReferencesChecker(ro: ReadonlyRepositoryHandle, re: CachingRecoverEngine) extends ReferencesChecker with Logging {

  // cache of the last checked hash/page and its result
  private[this] val prevHash = new Array[Byte](20)
  private[this] var prevPageId: PageId = PageId(0)
  private[this] var prevResult: Boolean = false

  /**
   * One buffer is cleared and reused for every chunk directory read.
   */
  private[this] val checkBuffer = ro.newChunkDirBuffer()

  override def apply(hash: Array[Byte], pageId: PageId): Boolean = {
    if (resultIsCached(hash, pageId)) {
      prevResult
    } else {
      val result = check(hash, pageId)
      cacheResult(hash, pageId, result)
    }
  }

  private[this] def resultIsCached(hash: Array[Byte], pageId: PageId) =
    (prevPageId == pageId) && util.Arrays.equals(hash, prevHash)

  private[this] def cacheResult(hash: Array[Byte], pageId: PageId, result: Boolean) = {
    // The hash is copied rather than referenced, so the caller reusing its array cannot change the
    // cached key; exactly 20 bytes are copied.
    System.arraycopy(hash, 0, this.prevHash, 0, 20)
    this.prevPageId = pageId
    this.prevResult = result
    result
  }

  private[this] def readCDir(hash: Array[Byte], pageId: PageId): ChunkDir = {
    checkBuffer.clear()
    re.readChunk(checkBuffer, hash, pageId)
    DefaultFormatter.chunkDir(checkBuffer)
  }

  // a page is sane when every sampled entry is a raw chunk that still exists
  private[this] def check(hash: Array[Byte], pageId: PageId) =
    try {
      var pageIsSane = true
      readCDir(hash, pageId).sample(1) { (hash, pageId, _, ctype) =>
        // Once an entry fails, the flag stays false and short-circuiting skips further existence
        // lookups.
        if (!pageIsSane || ctype != ChunkType.Raw || !re.existsChunk(hash, pageId))
          pageIsSane = false
      }
      pageIsSane
    } catch {
      // A missing page counts as not sane, and that false result is cached like any other.
      case e: PageNotFoundException => false
    }

}
