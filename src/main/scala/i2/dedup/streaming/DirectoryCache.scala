package i2.dedup.streaming

import i2.dedup.GCUtil
import i2.dedup.metric.Helper
import i2.dedup.repo2.{PageDirectory, PageId}
import i2.dedup.streaming.repository.RepositoryHandle
import java.nio.ByteBuffer
import scala.collection.mutable

/**
 * Caches the page directories of up to `size` pages and maps their chunk hashes to (page id,
 * chunk length). Warming a page directory loads it by its log offset; the oldest page is dropped
 * when the cache is full.
 */
class DirectoryCache(handle: RepositoryHandle, size: Int = 64) {
  private[this] val hashMap = new mutable.HashMap[mutable.ArrayBuffer[Byte], (Long, Int)]
  // page id -> (its directory, the buffer it lives in, its offset), oldest first
  private[this] val pages = new mutable.LinkedHashMap[PageId, (PageDirectory, ByteBuffer, Long)]
  private[this] val offsets = new mutable.HashSet[Long]
  private[this] val referenced = new mutable.HashSet[PageId]

  protected def wrap(hash: Array[Byte]): mutable.ArrayBuffer[Byte] = new mutable.ArrayBuffer[Byte](20) ++= hash

  protected def addToHashMap(hashMap: mutable.HashMap[mutable.ArrayBuffer[Byte], (Long, Int)], dir: PageDirectory, pageId: Long): Unit =
    dir.sample(1, { (_offset: Long, length: Int, hash: Array[Byte]) => hashMap += wrap(hash) -> (pageId, length) })

  def lookup(hash: Array[Byte]): Option[(Long, Int)] = {
    val r = hashMap.get(wrap(hash))
    r match {
      case Some((pageId, _)) =>
        EngineMetric.pageCacheHits.inc()
        referenced += pageId
      case None => EngineMetric.pageCacheMisses.inc()
    }
    r
  }

  def warm(dirOffset: Long) {
    if (!offsets.contains(dirOffset)) Helper.time(EngineMetric.pageCacheLoads) {
      val buffer = handle.newChunkDirBuffer()
      val dir = handle.readDirectory(buffer, dirOffset, 0).get()
      if (pages.contains(dir.pageId)) evict(dir.pageId)
      pages += dir.pageId -> (dir, buffer, dirOffset)
      offsets += dirOffset
      addToHashMap(hashMap, dir, dir.pageId)
      if (pages.size > size) evict(pages.head._1)
    }
  }

  def isPageCached(pageId: PageId): Boolean = pages.contains(pageId)

  /** Inserts the keys of a cached page again, so that they win over other pages with the same hashes. */
  def reenforcePageKeys(pageId: PageId) {
    pages.get(pageId).foreach { case (dir, _, _) => addToHashMap(hashMap, dir, pageId) }
  }

  /** The pages whose entries lookups have used. */
  def foreachReferencedPage(f: PageId => Any) { referenced.foreach(f) }

  def cleanup() {
    pages.keys.toList.foreach(evict)
    referenced.clear()
  }

  private[this] def evict(pageId: PageId) {
    EngineMetric.pageCacheEvicts.inc()
    val (dir, buffer, offset) = pages.remove(pageId).get
    offsets -= offset
    dir.sample(1, { (_offset: Long, _length: Int, hash: Array[Byte]) =>
      val key = wrap(hash)
      if (hashMap.get(key).exists(_._1 == pageId)) hashMap -= key
    })
    GCUtil.freeBuffer(buffer)
  }
}
