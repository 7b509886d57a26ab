/*
 * Maps chunk hashes to 64-bit chunk references in a cuckoo hash table stored in a PageRefArray,
 * where each slot holds a 16-bit signature and a reference. Every hash has up to 16 probe slots,
 * computed by lh, and each slot stores its own signature for that hash. add first looks for an
 * empty probe slot. If none is free, cuckoo moves an existing entry to one of its own free slots.
 * lookup confirms a signature match by reading the stored chunk's hash through the caller's
 * reader, while candidate and clean work on signatures and references alone. RunSet fills one page
 * and its summary chunk by chunk.
 */
package i2.dedup

import com.twitter.util.FuturePool
import grizzled.slf4j.Logging
import java.util.concurrent.Executors.newFixedThreadPool
import scala.annotation.tailrec

class DuplicateError(hash: Array[Byte]) extends Exception

object BufferedPageHash {
  /**
   * Caps how many occupied probe slots cuckoo tries to empty before add gives up; it matches the
   * 16-probe limit written as a literal in the other probe loops.
   */
  private val cuckooRetries = 16
  def apply(npages: Int, pageSize: Int) = {
    // About 10% headroom over one slot per chunk: 100 pages of 10 chunks gives 1000 + 100 = 1100
    // slots.
    val arraySize = npages * pageSize + npages * pageSize / 10
    val refArray = BufferedPageRefArray(arraySize)
    new BufferedPageHash(refArray)
  }
}

/** BufferedPageHash implements a cuckoo hash on top of a PageRefArray.
  */
class BufferedPageHash(private val pageRefs: PageRefArray) extends PageHashing with Logging {
  import BufferedPageHash._

  private[this] val size = pageRefs.size

  override def add(h: Hashable, pageRef: Long)(implicit reader: ChunkHashReader) {
    require(pageRef != 0)

    // An empty probe slot is used directly; relocation only happens when all 16 probes are taken.
    var idx = findFreeIdx(h, 0)
    if (idx == -1)
      idx = cuckoo(h, reader, 0)

    if (idx == -1)
      error("hash collision: idx[" + idx + "] sig: " + signature(h, idx))
    else
      // The signature is computed for the final idx because the stored signature depends on the
      // slot.
      pageRefs.put(idx, signature(h, idx), pageRef)
  }

  override def drop(h: Hashable, pageRef: Long) {
    assert(pageRef != 0)

    drop(h, pageRef, 0)
  }

  override def dropAll(pageRefMask: Long, pageRefValue: Long) = {
    pageRefs.replaceAll(pageRefMask, pageRefValue, 0, 0L)
  }

  @tailrec private def drop(h: Hashable, pageRef: Long, iteration: Int) {
    if (iteration >= 16)
      // Reaching 16 probes without finding this exact signature and reference means the entry is
      // absent, so this throws rather than returning quietly.
      throw new PageHashDeleteFailedException(h, pageRef)

    val idx = lh(h, iteration)
    val refSig = signature(h, idx)
    val (sig, ref) = pageRefs.get(idx)
    if (sig == refSig && ref == pageRef)
      pageRefs.put(idx, 0, 0L)
    else
      drop(h, pageRef, iteration + 1)
  }

  override def lookup(h: Hashable)(implicit reader: ChunkHashReader): Option[Long] = {
    lookup(h, reader, 0)
  }

  @tailrec private def lookup(h: Hashable, reader: ChunkHashReader, iteration: Int): Option[Long] = {
    if (iteration >= 16)
      None
    else {
      val idx = lh(h, iteration)
      val refSig = signature(h, idx)
      val (sig, chunkRef) = pageRefs.get(idx)
      // A zero reference marks an empty slot, so the reader is never called for it.
      if (sig == refSig && chunkRef != 0L) {
        val hash = reader(chunkRef)
        if (h == hash)
          Some(chunkRef)
        else
          lookup(h, reader, iteration + 1)
      }
      else
        lookup(h, reader, iteration + 1)
    }
  }

  /**
   * Unverified lookup for callers that check candidates themselves (MainIndex): the reference in
   * the first of h's probe slots, from probe `iteration` on, whose signature matches, together
   * with the probe to continue from.
   */
  @tailrec final def candidate(h: Hashable, iteration: Int): Option[(Long, Int)] = {
    if (iteration >= 16)
      None
    else {
      val idx = lh(h, iteration)
      val (sig, chunkRef) = pageRefs.get(idx)
      if (sig == signature(h, idx) && chunkRef != 0L)
        // Returning iteration + 1 lets the caller resume after a false match.
        Some((chunkRef, iteration + 1))
      else
        candidate(h, iteration + 1)
    }
  }

  /** Empties every slot whose reference satisfies pred and returns how many were emptied. */
  def clean(pred: Long => Boolean): Long = {
    var cleaned = 0L
    for (idx <- 0 until size) {
      val (_, ref) = pageRefs.get(idx)
      // Empty slots are skipped, so pred is never called with 0.
      if (ref != 0L && pred(ref)) {
        pageRefs.put(idx, 0, 0L)
        cleaned += 1
      }
    }
    cleaned
  }

  @tailrec private def findFreeIdx(h: Hashable, iteration: Int): Int = {
    val idx = lh(h, iteration)
    pageRefs.get(idx) match {
      // Only a slot with both signature and reference zero counts as free.
      case pageRefs.Null         => idx
      case _ if iteration == 15  => -1
      case _                     => findFreeIdx(h, iteration + 1)
    }
  }

  /**
   * Reads the occupant of probe slot `iteration`, rebuilds its hash from the stored chunk, and
   * moves it to a free probe slot of its own. It returns the emptied idx for add to overwrite.
   */
  @tailrec private def cuckoo(h: Hashable, reader: ChunkHashReader, iteration: Int): Int = {
    val idx = lh(h, iteration)
    val (_, chunkRef) = pageRefs.get(idx)
    val rawHash = reader(chunkRef)
    val h2 = new ShaHash(rawHash)
    val cuckooIdx = findFreeIdx(h2, 0)
    if (cuckooIdx != -1) {
      pageRefs.put(cuckooIdx, signature(h2, cuckooIdx), chunkRef)
      idx
    }
    else if (iteration + 1 == cuckooRetries)
      -1
    else
      cuckoo(h, reader, iteration + 1)
  }

  /**
   * With shorthash1 = 0x30000 and shorthash2 = 0, the signature is 3; the same hash gets different
   * signatures in different slots.
   */
  private def signature(h: Hashable, idx: Int): Short =
    ((h.shorthash1 + idx * h.shorthash2) >> 16).toShort

  private def lh(h: Hashable, iteration: Int) =
    ((h.shorthash1 + iteration * h.shorthash2) % size).abs.toInt
}

sealed private[dedup] class RunSet(pageSize: Int, avgChunkSize: Int) {

  def isFull = chunksWritten >= pageSize
  def isEmpty = chunksWritten == 0
  def allocatePageSummary = new BufferedPageSummary(pageSize * 28)
  /**
   * The page's returned reference is what the summary records, so the summary can only be updated
   * after the page write.
   */
  def append(h: Array[Byte], chunk: Array[Byte]) = {
    val pageRef = page.addChunk(h, chunk)
    pageSummary.addChunk(h, pageRef)
    chunksWritten += 1
    pageRef
  }

  private[this] var chunksWritten = 0
  val pageSummary = allocatePageSummary
  /**
   * With pageSize 10 and avgChunkSize 100, the buffer holds 10 * (24 + 200) = 2240 bytes.
   */
  val page = new BufferedPage(pageSize * (8 + 16 + avgChunkSize * 2))
}

object DedupEngine {
  val sampleRate = 10

  // Calculate the size of the chunk array.
  private def arraySize(maxPages: Int, pageSize: Int) =
    // One entry per sampleRate chunks: 1000 pages of 100 chunks gives 10000.
    maxPages * pageSize / sampleRate

  /**
   * Runs disk I/O on four fixed threads.
   */
  private val diskIoFuturePool = FuturePool(newFixedThreadPool(4))
}

class PageHashDeleteFailedException(val h: Hashable, val pageRef: Long)
  extends RuntimeException("Failed to delete reference " + pageRef)

case class DataCorruptionException(pageId: PageId, offset: Int) extends Exception {
  override def toString =
    "Found illegal shaid in page %d at offset %d".format(pageId, offset)
}
