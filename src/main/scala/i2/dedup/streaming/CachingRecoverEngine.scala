/*
 * Serves chunk reads for a read-only repository: it loads page directories on demand, keeps up to
 * pageCacheSize of them in an LRU cache, and maps each (page, hash) pair to a data-file offset in
 * chunks. readChunk, readHash and existsChunk each call primeIndex first, which loads and indexes
 * the page on a cache miss. Evictions go through evictPage, which drops that page's chunk entries
 * and recycles its header buffer. One spare buffer is parked in pageDirBuffer, so an eviction
 * followed by a load reuses memory. cleanup comes last: it releases the cached buffers and closes
 * the handle.
 */
package i2.dedup.streaming

import i2.dedup.repo2._
import java.nio.ByteBuffer
import scala.collection.mutable.{HashMap => MHashMap, ArrayBuffer}
import java.io.FileNotFoundException
import i2.dedup.{GCUtil, GeneralizedJLRU}
import grizzled.slf4j.Logging
import i2.dedup.streaming.repository.ReadonlyRepositoryHandle

class CachingRecoverEngine(val handle: ReadonlyRepositoryHandle,
                           pageCacheSize: Int) extends Logging {
  private[this] type Container = (PageDirectory, ByteBuffer)

  // single item cache... it is allocated/deallocated from the LRU cache
  private[this] var pageDirBuffer: Option[ByteBuffer] = None
  /**
   * Page whose index was last ensured; -1 means none, so primeIndex skips the cache lookup only on
   * repeated calls for the same page.
   */
  private[this] var lastPrimedPage: PageId = -1

  /**
   * Counts every buffer request, not only real allocations; avoidedAllocs counts the requests
   * served from the parked buffer.
   */
  private[this] var bufferAllocs = 0L
  private[this] var avoidedAllocs = 0L
  private[this] def newPageDirBuffer(): ByteBuffer = {
    bufferAllocs += 1
    // Takes the parked buffer and empties the slot, so no two pages share one buffer.
    pageDirBuffer match {
      case Some(buffer) =>
        pageDirBuffer = None
        avoidedAllocs += 1
        buffer
      case None =>
        handle.newPageHeaderBuffer()
    }
  }

  private object EvictionListener extends GeneralizedJLRU.EvictionListener {
    def onEviction(key: AnyRef, value: AnyRef): Boolean = {
      // Evicting a page also removes its offsets from chunks, which keeps the map limited to
      // cached pages.
      evictPage(value.asInstanceOf[Container])
      true // remove the mapping
    }
  }

  //
  // map from the given hash directly to the datafile offset. This map is kept in sync with the actual data, and
  // chunks belonging to eleted pages are removed accordingly.
  //
  private[this] val chunks = MHashMap[(PageId, ArrayBuffer[Byte]), Long]()

  private[this] val pageLRUCache = new {

    private val lruCache = new GeneralizedJLRU(pageCacheSize)
    lruCache.setEvictionListener(EvictionListener)

    def lookup(pageId: PageId): Option[Container] = {
      val c = lruCache.get(pageId)
      if (c eq null) {
        None
      }
      else Some(c.asInstanceOf[Container])
    }

    def exists(pageId: PageId): Boolean = {
      lruCache.containsKey(pageId)
    }

    def add(pageId: PageId, c: Container) {
      lruCache.put(pageId, c)
      // Tolerates one entry beyond pageCacheSize.
      assert(lruCache.size() <= pageCacheSize + 1)
    }

    def remove(pageId: PageId) {
      val o = lruCache.remove(pageId)
      if (o != null) {
        // Only entries that were present are evicted, so a missing page changes nothing.
        evictPage(o.asInstanceOf[Container])
      }
    }

    def cleanup() {
      debug("Allocation stats: bufferAllocs=%d avoidedAllocs=%d".format(bufferAllocs, avoidedAllocs))
      val i = lruCache.mapIterator()
      while (i.hasNext) {
        try {
          i.next()
          if (isTraceEnabled) {
            trace("cleaning up page " + i.getKey)
          }
          // Each page goes through the same eviction path; a failure is logged and the loop moves
          // on to the remaining pages.
          EvictionListener.onEviction(i.getKey, i.getValue)
        }
        catch {
          case e: Throwable =>
            error("Failed to close cached page " + i.getKey, e)
        }
      }
      // The evicted pages' buffers are freed, so their mappings go too.
      lruCache.clear()
      // Runs after the evictions, since each one may have parked its buffer here.
      pageDirBuffer.foreach(GCUtil.freeBuffer)
    }
  }

  def readChunk(into: ByteBuffer, hash: SHA1Hash, pageId: PageId) = {
    try {
      readChunk_(into, hash, pageId)
    }
    catch {
      case e: FileNotFoundException =>
        info("Failed to read chunk (FileNotFound). Re-Trying.")
        // Removing the page also resets lastPrimedPage, so the single retry re-reads the page
        // directory from the repository; a second failure propagates.
        pageLRUCache.remove(pageId) // possibly outdated cache entry?
        readChunk_(into, hash, pageId)
      case e: ChunkNotFoundException =>
        // Logs the first five hash bytes for diagnosis and rethrows unchanged.
        error("Failed to read chunk. hash=%02x%02x%02x%02x%02x pageId=%d".format(
          hash(0), hash(1), hash(2), hash(3), hash(4), pageId), e)
        throw e
    }
  }

  private[this] def readChunk_(into: ByteBuffer, hash: SHA1Hash, pageId: PageId) = {
    primeIndex(pageId)
    val offset = chunks.get(pageId ->(wrap(hash)))
    if (offset.isDefined) {
      handle.readChunk(into, offset.get, 0)
    }
    else {
      chunkNotFound(hash, pageId)
    }
  }

  def readHash(pageId: PageId, index: Int): Option[SHA1Hash] = {
    primeIndex(pageId)
    pageLRUCache.lookup(pageId).map(_._1.getHash(index))
  }

  def existsChunk(hash: SHA1Hash, pageId: PageId): Boolean = {
    primeIndex(pageId)
    chunks.get(pageId ->(wrap(hash))).isDefined
  }

  def isPageCached(pageId: PageId) = pageLRUCache.exists(pageId)

  def cleanup() {
    pageLRUCache.cleanup()
    // Cached buffers are released before the handle they were read from is closed; clearing the
    // slot stops a freed buffer from being reused.
    handle.close()
    pageDirBuffer = None
  }

  private[this] def chunkNotFound(hash: SHA1Hash, pageId: PageId) {
    // Dropping the page forces a fresh read of its directory on the next access.
    pageLRUCache.remove(pageId)
    error("Failed to find chunk %s in page %d".format(HexEncoder(hash), pageId))
    throw new ChunkNotFoundException(ByteBuffer.wrap(hash), pageId.toInt)
  }

  private[this] def evictPage(c: Container) {
    val (pageDir, buffer) = c
    val pageId = pageDir.pageId
    if (isTraceEnabled) {
      trace("Evicting page " + pageId)
    }
    // Walks the page's entries the same way indexPage added them, so every key it inserted is
    // removed.
    pageDir.sample(1, {
      (offset: Long, length: Int, hash: SHA1Hash) =>
        chunks -= (pageId ->(wrap(hash)))
    })
    if (!pageDirBuffer.isDefined) {
      pageDirBuffer = Some(buffer)
    }
    else {
      GCUtil.freeBuffer(buffer)
    }

    // Without this reset, primeIndex would treat the evicted page as still loaded and skip
    // reloading it.
    if (lastPrimedPage == pageId) {
      lastPrimedPage = -1
    }
  }

  private[this] def wrap(hash: SHA1Hash): ArrayBuffer[Byte] = (new ArrayBuffer[Byte](20)) ++= hash

  private[this] def primeIndex(pageId: PageId, cached: Boolean = true) {
    if (lastPrimedPage != pageId) {
      pageLRUCache.lookup(pageId).getOrElse(indexPage(pageId, cached))
      lastPrimedPage = pageId
    }
  }

  private[this] def indexPage(pageId: PageId, cached: Boolean): Container = {
    try {
      if (isTraceEnabled) {
        trace("indexPage: pageId = " + pageId)
      }
      val c = openPage(pageId)
      lastPrimedPage = pageId
      // The page is cached before its chunks are indexed; if this add evicts another page, that
      // page's keys leave chunks first.
      pageLRUCache.add(pageId, c)
      assert(pageLRUCache.lookup(pageId) == Some(c))

      val pageDir = c._1
      pageDir.sample(1, {
        (offset: Long, length: Int, hash: SHA1Hash) =>
          val key = pageId ->(wrap(hash))
          chunks += key -> offset
          if (isTraceEnabled) {
            trace("adding to index: %x%x%x%x / %d".format(hash(0), hash(1), hash(2), hash(3), pageId))
          }
      })

      c
    }
    catch {
      // Both lookup failures become a PageFileNotFoundException carrying the page id.
      case e@(_: FileNotFoundException | _: NoSuchElementException) =>
        error("Page not found: " + pageId, e)
        throw new PageFileNotFoundException(pageId.toInt)
    }
  }

  private[this] def openPage(pageId: PageId): Container = {
    val buffer = newPageDirBuffer()
    buffer.clear()
    // A failed read parks the buffer again for the next page.
    val pageDirOpt = try handle.readPage(buffer, pageId) catch { case e: Throwable => pageDirBuffer = Some(buffer); throw e }
    assert(pageDirOpt.isDefined)
    val pageDir = pageDirOpt.get
    assert(pageDir.pageId == pageId)
    (pageDir, buffer)
  }
}
