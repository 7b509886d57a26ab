/*
 * Interface for clearing, filling and querying a hash-to-page-id index.
 */
package i2.dedup.streaming.gc
import i2.dedup.repo2._

trait GcIndexing {
  def clean()
  def store(pageId: PageId, hash: Array[Byte])
  def lookup(hash: Array[Byte]): Option[PageId]
}
