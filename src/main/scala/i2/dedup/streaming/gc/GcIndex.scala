/*
 * Maps content hashes to page ids, keeping only candidate page ids in MainIndex and confirming
 * each one against that page's directory in a DirectoryCache. store adds entries without reading
 * back existing hashes, so a slot collision drops the new entry rather than displacing others.
 * lookup walks the index's candidates with retry tokens until a page's directory really holds the
 * hash. Errors in both paths are logged and swallowed.
 */
package i2.dedup.streaming.gc
import i2.dedup._
import i2.dedup.db._
import i2.dedup.repo2._
import i2.dedup.repo2.PageId
import i2.dedup.streaming.DirectoryCache
import i2.dedup.streaming.repository.RepositoryHandle
import scala.annotation.tailrec
import scala.collection.mutable.{HashMap => MutableHashMap}
import scala.collection.mutable.ArrayBuffer

private object GcIndex {
  private object CuckooCanary extends Throwable

}

final class GcIndex(handle: RepositoryHandle, dirCacheSize: Int, index: MainIndex) extends grizzled.slf4j.Logging {
  import GcIndex._

  private val PAGEID_SHIFTS = 11

  private[this] val cache = new DirectoryCache(handle, dirCacheSize) {
    // Keys each sampled hash to its page and to its position in the order sample visits entries.
    override protected def addToHashMap(hashMap: MutableHashMap[ArrayBuffer[Byte], (Long, Int)], dir: PageDirectory, pageId: Long): Unit = {
      var counter: Int = 0;
      dir.sample(1, { (_offset: Long, _length: Int, hash: Array[Byte]) =>
        hashMap += wrap(hash) -> (pageId, counter)
        counter += 1
      })
    }
  }

  def clean(): Unit = {
    index.clean(_ => true)
  }

  /**
   * A collision reaches disabledHashReader, which throws CuckooCanary and leaves this hash
   * unindexed; any other failure is only logged, so callers never see an exception.
   */
  def store(pageId: PageId, hash: Array[Byte]): Unit = {
    try {
      index.add(new ShaHash(hash), pageId, disabledHashReader _)
    } catch {
      case CuckooCanary =>
        debug("Not indexing hash %02x%02x%02x%02x due to hash collision".format(hash(0), hash(1), hash(2), hash(3)))
      case e: Throwable =>
        error("Failed to index hash %02x%02x%02x%02x / page %d / %s".format(hash(0), hash(1), hash(2), hash(3), pageId, e))
        debug("What: ", e)
    }
  }

  @inline def lookup(hash: Array[Byte]): Option[PageId] = {
    lookup(new ShaHash(hash))
  }

  def lookup(h: Hashable): Option[PageId] = {
    try {
      lookup(h, None)
    } catch {
      case e: Throwable =>
        error("GC Index lookup failed: " + e)
        debug("What: ", e)
        None
    }
  }

  /**
   * Index hits are only candidates: each is checked against the page directory, and a mismatch
   * resumes the search with the returned token until the index yields None.
   */
  @tailrec
  private[this] def lookup(h: Hashable, token: Option[index.RetryToken]): Option[PageId] = {
    val lres = if (token.isDefined) index.lookup(h, token.get) else index.lookup(h)

    lres match {
      case None =>
        None

      case Some((pageId, token)) =>
        if (lookupHash(h.value, pageId))
          return Some(pageId)
        else
          lookup(h, Some(token))
    }
  }

  // Aborts the index insertion instead of reading back a stored hash when slots collide
  private[this] def disabledHashReader(_ignored: Long): Array[Byte] = throw CuckooCanary

  /**
   * If the cache misses or maps the hash to another page, the page's keys are re-enforced and the
   * check is repeated once before returning false.
   */
  private[this] def lookupHash(hash: Array[Byte], pageId: Long): Boolean = {
    optCachePage(pageId)

    val option = cache.lookup(hash)
    if (option.isDefined) {
      val (pid, offs) = option.get
      if (pid == pageId) return true
    }

    cache.reenforcePageKeys(pageId)

    val lres = cache.lookup(hash)
    debug("#922 Re-enforcing caching: hash %02x%02x%02x%02x / %d. lres=%s".format(hash(0), hash(1), hash(2), hash(3), pageId, lres))
    lres.isDefined && lres.get._1 == pageId
  }

  /**
   * Pages the handle has no offset for stay uncached.
   */
  private[this] def optCachePage(pageId: PageId): Unit = {
    if (!cache.isPageCached(pageId)) {
      val offset = handle.pageOffset(pageId)
      if (offset.isDefined) {
        cache.warm(offset.get)
      }
    }
  }

}
