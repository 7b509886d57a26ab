package i2.dedup

import org.apache.commons.collections4.map.AbstractLinkedMap.LinkEntry
import org.apache.commons.collections4.map.LRUMap

object GeneralizedJLRU {
  trait EvictionListener {
    /**
     * Called for the least recently used entry when the map is full; true removes it, false keeps
     * it (the map then grows past its maximum size).
     */
    def onEviction(key: AnyRef, value: AnyRef): Boolean
  }
}

/** An LRU map (commons-collections LRUMap) that asks a listener before evicting an entry. */
class GeneralizedJLRU(maxSize: Int) extends LRUMap[AnyRef, AnyRef](maxSize) {
  @volatile private[this] var listener: GeneralizedJLRU.EvictionListener = null

  def setEvictionListener(l: GeneralizedJLRU.EvictionListener) { listener = l }

  /** Puts under a page id, boxed as the key. */
  def put(key: Long, value: AnyRef): AnyRef = put(Long.box(key), value)

  override protected def removeLRU(entry: LinkEntry[AnyRef, AnyRef]): Boolean = {
    val l = listener
    l == null || l.onEviction(entry.getKey, entry.getValue)
  }
}
