/*
 * Lays out dedup pages as two byte buffers: a summary of fixed 28-byte entries (20-byte hash, then
 * an 8-byte packed chunk ref) and a chunks area holding a length prefix, the hash and the chunk
 * bytes. A serialization strategy writes one entry into both buffers of a WriteSet and packs the
 * chunk's page offset and length into one Long. SimpleSerializationStrategy keeps running offsets
 * across appends, so newPage or newWS must install a write set before append runs. summaryIterator
 * reads summary entries back in the order they were written.
 */
package i2.dedup
import java.nio.ByteBuffer

object V1SerializationStrategy {
  type Iterator = scala.collection.Iterator[(Array[Byte], Long)]
  type SummaryRef = Int
  def SUMMARY_ENTRY_SIZE =
    8 /*chunkref*/ + 20 /*hash*/
  def offsetToSummaryRef(offset: Int): SummaryRef =
    // Refs are 1-based: offset 0 gives 1, offset 56 gives 1+56/28 = 3.
    1+offset/SUMMARY_ENTRY_SIZE

  def summaryIterator(_summary: ByteBuffer, skip: Int = 0) = {
    new Iterator {
      // This one array is returned by every next call and overwritten by the following one, so
      // callers must copy a hash they keep.
      val hashBuf = new Array[Byte](20)
      // Iterating moves only the duplicate's position, not the caller's buffer.
      val summary = _summary.duplicate()
      def hasNext(): Boolean = summary.hasRemaining
      def next(): (Array[Byte], Long) = {
        summary.get(hashBuf)
        val ref = summary.getLong
        if(skip > 0) advance()
        (hashBuf, ref)
      }
      private def advance(): Unit = {
        // Skips whole entries after each read, clamped to the limit; with skip=1, entries 0, 2, 4
        // are returned.
        val nextPos = summary.limit().min(summary.position() + skip*SUMMARY_ENTRY_SIZE)
        summary.position(nextPos)
      }
    }
  }
}

trait ChunkRefPacker {
  def packChunkRef(offset: Long, length: Int): Long
  def maxChunks: Int
}
// the offset goes into the high bits, the length into the low SHIFTS bits
trait SimpleChunkRefPacker extends ChunkRefPacker {
  private val SHIFTS = 20
  private val MASK = (1L << SHIFTS)-1L
  override def maxChunks: Int = 1024
  override def packChunkRef(offset: Long, length: Int): Long = {
    // Offset 3, length 100 packs to 3<<20 | 100 = 3145828; the length must stay below 2^20 to keep
    // clear of the offset bits.
    offset << SHIFTS | length
  }
  def unpackChunkRefOffset(packed: Long): Long =
    packed >>> SHIFTS
  def unpackChunkRefLength(packed: Long): Int =
    (packed & MASK).toInt
}
object SimpleChunkRefPacker extends SimpleChunkRefPacker

trait SerializationStrategy {
  def canWriteWS(ws: WriteSet, hash: Array[Byte], chunk: ByteBuffer): Boolean
  def writeEntry(ws: WriteSet, summaryOffset: Int, pageOffset: Int,
                 hash: Array[Byte], chunk: ByteBuffer): Long
}
private[dedup] trait V1SerializationStrategy extends SerializationStrategy with SimpleChunkRefPacker {
  override def canWriteWS(ws: WriteSet, hash: Array[Byte], chunk: ByteBuffer): Boolean =
    // 24 is the 4-byte length plus 20-byte hash written before the chunk bytes.
    ws.summary.remaining >= V1SerializationStrategy.SUMMARY_ENTRY_SIZE &&
      ws.chunks.remaining >= 24+chunk.remaining()

  override def writeEntry(ws: WriteSet, summaryOffset: Int, pageOffset: Int,
                         hash: Array[Byte], chunk: ByteBuffer): Long = {
    val chunkLen = chunk.remaining()
    ws.chunks.putInt(chunkLen)
    ws.chunks.put(hash)

    ws.chunks.put(chunk)

    // pageOffset is where this entry's length prefix starts in the chunks area.
    val ref = packChunkRef(pageOffset, chunkLen)

    ws.summary.put(hash)
    ws.summary.putLong(ref)

    ref
  }
}
private[dedup] trait SimpleSerializationStrategy extends SerializationStrategy {
  protected[this] var currentWS: Option[WriteSet]

  private[this] var pageOffset = 0
  private[this] var summaryOffset = 0
  final protected def append(hash: Array[Byte], chunk: ByteBuffer): (PageId, Int, ChunkRef) = {
    assert(hash.length == 20)
    // Throws if no write set has been installed yet.
    val ws = currentWS.get
    // The returned summary offset is the one before this write.
    val summaryOff = summaryOffset
    val summaryPos = ws.summary.position()
    val pagePos = ws.chunks.position()
    val chunkRef = writeEntry(ws, summaryOff, pageOffset, hash, chunk)
    // Offsets advance by the bytes writeEntry actually wrote, e.g. 28 per V1 summary entry.
    summaryOffset += ws.summary.position() - summaryPos
    pageOffset += ws.chunks.position() - pagePos
    (ws.pageId, summaryOff, chunkRef)
  }
  final protected def newPage(ws: WriteSet): Unit = {
    pageOffset = 0
    summaryOffset = 0
    currentWS = Some(ws)
  }
  final protected def newWS(ws: WriteSet): Unit = {
    currentWS = Some(ws)
  }
}

trait WriteSet {
  def pageId: Int
  def summary: ByteBuffer
  def chunks: ByteBuffer
}

trait WriteSetAllocator {
  type PageId = Int
  def newPageWriteSet(): (PageId, WriteSet)
  def additionalWriteSet(pageId: PageId): WriteSet
}

object BufferedWriteSet {
  private class BufferedWriteSet(
                                  val pageId: Int,
                                  val summary: ByteBuffer,
                                  val chunks: ByteBuffer) extends WriteSet
  def apply(pageId: Int, summaryLength: Int, chunksLength: Int): WriteSet =
    new BufferedWriteSet(pageId,
      ByteBuffer.allocate(summaryLength),
      ByteBuffer.allocate(chunksLength))
}

trait WriteStrategy {
  def append(hash: Hashable, chunk: ByteBuffer): (PageId, ChunkRef)
}
