/*
 * Defines the write and read contracts for page-based chunk containers, plus a stackable V1 layout
 * that turns chunks into data buffers and a per-page summary. V1SerializationStrategy is mixed
 * over another WriteStrategy with abstract override, so its page calls do their own work and then
 * delegate through super. newPage or replacePage resets offsets and allocates fresh buffers, and
 * must come before appendChunk. appendChunk fills data buffers and records each hash with its
 * packed ref in the summary. donePage or doneReplacePage emits the last data buffer and then the
 * summary.
 */
package i2.dedup.io

import java.nio.ByteBuffer
import i2.dedup._
import i2.dedup.repo.{ReadableContainer, V1SummaryIterator}
import grizzled.slf4j.Logging

/** Container writing strategy. */
trait WriteStrategy {
  type SummaryRef = Int

  def appendChunk(hash: Array[Byte], chunk: ByteBuffer): ChunkRef

  def newPage(pageId: PageId)
  def donePage()

  /** Return an iterator over current summary.
    * @param skip number of entries to skip */
  def summaryIterator(skip: Int): Iterator[(Array[Byte], Int, Long)]

  def finish()
  def abort()

  def replacePage(pageId: PageId)
  def doneReplacePage()
  def purgePage(pageId: PageId)
}

/** Container reading strategy. */
trait ReadStrategy {
  def openPage(pageId: PageId): ReadableContainer
}

/** V1 Serialization Strategy.
  * 
  * The underlying implementation is responsible for allocating/deallocating/emitting  
  * ByteBuffers. */
trait V1SerializationStrategy 
  extends WriteStrategy 
  with SimpleChunkRefPacker 
  with Logging {

  /**
   * Used only to size the summary buffer, so it is the most summary entries one page can hold.
   */
  def pageSize: Int 

  /** Allocate a new ByteBuffer. */
  def allocateBuffer(): ByteBuffer

  /** Signal that a (data|summary) buffer is ready to be stored.
    * @note allocateBuffer may be called after. */
  def emitBuffer(buffer: ByteBuffer)

  private var pageOffset = 0L
  private var summaryOffset = 0
  private var summaryBuffer: ByteBuffer = _
  private var currentBuffer: ByteBuffer = _

  override def appendChunk(hash: Array[Byte], chunk: ByteBuffer): ChunkRef = {
    assert(hash.length == 20)
    val chunksize = chunk.remaining
    // Each record is a 20-byte hash, a 4-byte length and the chunk bytes, so a 100-byte chunk
    // needs 124 bytes; if the current buffer lacks that room it is emitted and replaced first.
    val required = chunksize + (20+4)
    if (currentBuffer.remaining < required) 
      emitBufferNew()
    // The ref packs the page-relative offset of this record's start, which keeps growing across
    // emitted buffers because pageOffset is reset only per page.
    val ref = packChunkRef(pageOffset, chunksize)
    currentBuffer.put(hash)
                 .putInt(chunksize)
                 .put(chunk)
    summaryBuffer.put(hash)
                 .putLong(ref)
    pageOffset += required
    summaryOffset += 1
    ref
  }

  abstract override def newPage(pageId: PageId) {
    debug("newPage: " + pageId)
    newSummary()
    super.newPage(pageId)
  }

  abstract override def replacePage(pageId: PageId) {
    newSummary()
    super.replacePage(pageId)
  }

  private def newSummary() {
    pageOffset = 0L
    summaryOffset = 0
    currentBuffer = allocateBuffer()
    summaryBuffer = allocateSummaryBuffer()
    // The 8-byte header is the magic followed by a 4-byte entry count that emitSummary fills in
    // later.
    summaryBuffer.put("DDS1".getBytes).putInt(0) // summary size will be set at donePage
  }


  abstract override def donePage() {
    emitSummary()
    super.donePage()
  }

  abstract override def doneReplacePage() {
    emitSummary()
    super.doneReplacePage()
  }

  private def emitSummary() {
    currentBuffer.flip()
    emitBuffer(currentBuffer)

    // Reading starts after the header, at byte 8, and ends at the last written entry.
    summaryBuffer.flip().position(8)
    // The count is written through a duplicate, so summaryBuffer keeps the position and limit that
    // summaryIterator copies.
    val s = summaryBuffer.duplicate()
    s.limit(summaryBuffer.capacity).position(4)
    s.putInt(summaryOffset)
    s.position(0)

    emitBuffer(s)
  }

  override def summaryIterator(skip: Int = 0) = {
    val buf = summaryBuffer.duplicate()
    V1SummaryIterator(buf, skip)
  }


  private def emitBufferNew() {
    currentBuffer.flip()
    emitBuffer(currentBuffer)
    currentBuffer = allocateBuffer()
  }

  private def allocateSummaryBuffer() = {
    // Sized for pageSize entries of 28 bytes plus the header, for example 28008 bytes when
    // pageSize is 1000.
    ByteBuffer.allocate(pageSize * (20 + 8) + 8)
  }

}
