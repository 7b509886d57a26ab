/*
 * Garbage-collection strategies first mark live chunks from recovery info into a shared Bloom
 * filter, then judge each page directory as delete, ignore or rewrite. The page-level strategy
 * records only page ids. The full strategy also records each chunk hash XORed with its page id,
 * counts new and duplicate bytes, and samples a marked page's hashes to count unmarked ones. All
 * marking has to finish before recommend or filter is called, because the filter only answers for
 * what was inserted.
 */
package i2.dedup.streaming.gc

import i2.dedup.repo2.{RecoveryInfo, PageDirectory}
import i2.dedup._
import java.nio.ByteBuffer
import i2.dedup.repo2.PageId
import i2.dedup.streaming.RepoStats
import grizzled.slf4j.Logging
import i2.dedup.streaming.gc.GCRecommendation.GcRecommendation

object GCRecommendation extends Enumeration {
  type GcRecommendation = Value
  val DeletePage, IgnorePage, GcPage = Value
}

sealed trait GCStrategy {
  def mark(hash : Array[Byte], pageId : PageId, length : Int) : Unit
  /**
   * Passes each entry that the recovery reader yields to mark.
   */
  final def markAll(ri : RecoveryInfo) = ri.read { (hash, pageId, length) =>
    this.mark(hash, pageId, length)
    true
  }
  def recommend(c : PageDirectory) : GcRecommendation
  def filter(hash : Array[Byte], pageId : PageId) : Boolean
  def stats : RepoStats
}

sealed trait StatsReset {
  def resetStats : Unit
}

object GCStrategy {

  /**
   * Returns the full strategy, whose byte statistics can be cleared with resetStats.
   */
  def fullGC(maxChunks : Long,
             errorRate : Double,
             rewriteThreshold : Int,
             readdThreshold : Int) : GCStrategy with StatsReset = {
    // copied so that the anonymous class's members don't shadow the parameters
    val rth = rewriteThreshold
    val rath = readdThreshold
    new GC(maxChunks, errorRate) with FullGCStrategy {
      val rewriteThreshold = rth
      val readdThreshold = rath
    }
  }

  /**
   * The stats here stay an empty RepoStats, because page-level marking records no byte counts.
   */
  def pageLevelGC(maxPages : Long, errorRate : Double) : GCStrategy = {
    new GC(maxPages, errorRate) with PageLevelGCStrategy {
      val stats = new RepoStats
    }
  }

  /**
   * Owns the Bloom filter, sized from maxKeys and errorRate, that the strategy traits reach
   * through bf.
   */
  private abstract class GC(private val maxKeys : Long, private val errorRate : Double) extends GCStrategy with Logging {
    import BinaryIterativeHashing.byteArrayHasher

    protected val bf : BloomFilter = {
	  BufferedBloomFilter(maxKeys, errorRate)
    }
  }

}

private object FullGCStrategy {
  /**
   * Works in place and needs at least 8 hash bytes: pageId 0x0102 flips hash(0) by 0x02 and
   * hash(1) by 0x01. Applying it twice restores the hash, which mark and filter rely on.
   */
  def xorHash(hash : Array[Byte], pageId : PageId) {
    hash(0) = (hash(0) ^ pageId & 0xFF).toByte
    hash(1) = (hash(1) ^ (pageId >>> 8) & 0xFF).toByte
    hash(2) = (hash(2) ^ (pageId >>> 16) & 0xFF).toByte
    hash(3) = (hash(3) ^ (pageId >>> 24) & 0xFF).toByte
    hash(4) = (hash(4) ^ (pageId >>> 32) & 0xFF).toByte
    hash(5) = (hash(5) ^ (pageId >>> 40) & 0xFF).toByte
    hash(6) = (hash(6) ^ (pageId >>> 48) & 0xFF).toByte
    hash(7) = (hash(7) ^ (pageId >>> 56) & 0xFF).toByte
  }
}

private sealed trait PageLevelGCStrategy extends GCStrategy with Logging {
  import BinaryIterativeHashing.byteArrayHasher

  protected val bf : BloomFilter

  /**
   * Each call returns the same 8-byte big-endian array, so the next call overwrites the previous
   * result.
   */
  private[this] val pageIdBuf = ByteBuffer.allocate(8)
  private[this] def pageIdToArray(pageId : PageId) = {
    pageIdBuf.putLong(0, pageId)
    pageIdBuf.array()
  }

  /**
   * Skips reinserting a page id when consecutive entries share a page; -1 is the sentinel, hence
   * the assert.
   */
  private[this] var prevPageId : PageId = -1L
  override def mark(_hash : Array[Byte], pageId : PageId, length : Int) {
    assert(pageId != -1L)
    if (prevPageId != pageId) {
      debug("Marking page " + pageId)
      prevPageId = pageId
      bf.insert(pageIdToArray(pageId))
      assert(bf.maybeContained(pageIdToArray(pageId)))
    }
  }
  /**
   * Bloom filters give no false negatives, so an unmarked page is certainly dead; a false positive
   * only keeps a page.
   */
  override def recommend(dir : PageDirectory) : GcRecommendation = {
    if (bf.maybeContained(pageIdToArray(dir.pageId))) {
      GCRecommendation.IgnorePage
    } else {
      GCRecommendation.DeletePage
    }
  }

  override def filter(hash : Array[Byte], pageId : PageId) = true
}

private trait FullGCStrategy 
	extends PageLevelGCStrategy 
	with StatsReset {
   import FullGCStrategy._
   import BinaryIterativeHashing.byteArrayHasher

  val rewriteThreshold : Int
  val readdThreshold :Int

  private[this] var _stats = new RepoStats()

  override def stats = _stats
  override def resetStats : Unit = {
    _stats = new RepoStats()
  }

  /**
   * Tagging the hash with its page makes the same chunk in two pages distinct entries; a false
   * positive counts new bytes as duplicate.
   */
  override def mark(hash : Array[Byte], pageId : PageId, length : Int) {
    super.mark(hash, pageId, length)
    xorHash(hash, pageId)
    if (!bf.maybeContained(hash)) {
      _stats.statNewBytes(length)
    } else {
      _stats.statDuplicateBytes(length)
    }

    bf.insert(hash)
    //unXorHash
    xorHash(hash, pageId)
  }

  override def filter(hash : Array[Byte], pageId : PageId) = {
    xorHash(hash, pageId)
    val res = bf.maybeContained(hash)
    xorHash(hash, pageId)
    res
  }
  
  /**
   * Dead pages are only reported, while marked pages are sampled chunk by chunk.
   */
  override def recommend(dir : PageDirectory) : GcRecommendation = {
    super.recommend(dir) match {
      case GCRecommendation.DeletePage =>
        fullGcReport(dir)
        GCRecommendation.DeletePage
      case _ => 
        fullGcRecommend(dir)
    }
  }

  /**
   * With total 10: purged 10 gives DeletePage; with rewriteThreshold 3, purged 2 gives IgnorePage
   * and purged 3 gives GcPage. An empty sample gives DeletePage, since 0 == 0.
   */
  private[this] def fullGcRecommend(dir : PageDirectory) = {
    var purged = 0
    var total = 0
    val pageId = dir.pageId
    dir.sample(1) { (_, _, hash) =>
      total += 1
      if (!filter(hash, pageId)) {
        purged += 1
      }
    }

    debug("gcRecommender: pageId=%d total=%d purged=%d".format(dir.pageId, total, purged))
    // rewrite if at least rewriteThreshold chunks can be saved or the whole page is trash
    if (total == purged) {
      //whole page is deleted
      GCRecommendation.DeletePage
    } else if (purged < this.rewriteThreshold) {
      GCRecommendation.IgnorePage
    } else {
      GCRecommendation.GcPage
    }
  }
  
  /**
   * Uses the same counting as fullGcRecommend but only logs the result.
   */
  private[this] def fullGcReport(dir : PageDirectory) {
    var total = 0
    var purged = 0
    val pageId = dir.pageId
    dir.sample(1) { (_, _, hash) =>
      total += 1
      if (!filter(hash, pageId)) {
        purged += 1
      }
    }

    info("Issue823: GC.recommend report for page %d to be deleted: purged=%d/total=%d".format(
      pageId, purged, total
    ))
  }

  // provided by Logging
  protected def debug(msg : => Any) : Unit
}
