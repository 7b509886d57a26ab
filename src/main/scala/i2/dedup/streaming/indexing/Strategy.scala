package i2.dedup.streaming.indexing

import i2.dedup.{Hashable, ShaHash}
import i2.dedup.db.MainIndex
import i2.dedup.repo2.PageDirectory
import i2.dedup.streaming.NewEngine

/**
 * The indexing strategy of NewEngine over the MainIndex. Every sampleRate-th hash of a page
 * directory is indexed under the reference `offset << 12 | entryIndex` (the form NewEngine.readHash
 * decodes; a directory has at most 4096 entries, offsets stay below 2^36). lookup returns an
 * unverified candidate reference; NewEngine warms the directory at `ref >>> 12` and confirms.
 */
class Strategy(val mainIndex: MainIndex, sampleRate: Int = NewEngine.SAMPLE_RATE) {
  require(sampleRate > 0)

  def lookup(h: Hashable): Option[(Long, mainIndex.RetryToken)] = mainIndex.lookup(h)

  /** Indexes the sampled hashes of dir, written at log offset `offset`; readHash reads the hash
    * stored under a reference (used when an entry has to move). */
  def index(offset: Long, dir: PageDirectory, readHash: Long => Array[Byte]): Unit = {
    require(dir.length <= 4096, "page directory with more than 4096 entries")
    var i = 0
    while (i < dir.length) {
      val ref = offset << 12 | i
      if (ref != 0L) // reference 0 marks an empty slot: entry 0 of a directory at offset 0 is not indexed
        mainIndex.add(new ShaHash(dir.getHash(i)), ref, readHash)
      i += sampleRate
    }
  }
}
