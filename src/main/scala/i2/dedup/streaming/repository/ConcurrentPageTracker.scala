package i2.dedup.streaming.repository

import i2.dedup.repo2.PageId
import scala.collection.mutable

/**
 * Keeps GC off the pages backups use: a referenced page cannot be locked, a locked one cannot be
 * referenced. enableTracking() starts afresh; before it, references are not recorded.
 */
final class ConcurrentPageTracker {
  private[this] val referenced = mutable.HashSet[PageId]()
  private[this] val locked = mutable.HashSet[PageId]()
  private[this] var tracking = false

  def enableTracking(): Unit = synchronized {
    referenced.clear()
    locked.clear()
    tracking = true
  }

  def reference(pageId: PageId): Boolean = synchronized {
    if (locked(pageId)) false
    else {
      if (tracking)
        referenced += pageId
      true
    }
  }

  def lock(pageId: PageId): Boolean = synchronized {
    if (locked(pageId) || referenced(pageId)) false
    else {
      locked += pageId
      Metric.pageLocked.mark()
      true
    }
  }

  def unlock(pageId: PageId): Unit = synchronized {
    locked -= pageId
  }
}
