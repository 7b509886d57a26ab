package i2.dedup.repo2

import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * The on-disk format.
 *
 * Chunk: a 27-byte header followed by the payload.
 *   0      magic 0xD7
 *   1      chunk type (Raw 1, Page 2, Refs 3)
 *   2..5   payload length, big-endian Int
 *   6..25  SHA-1 of the payload
 *   26     header check: 0x5A xor bytes 0..25
 * A chunk parses only if the header is sound and the payload has the SHA-1 its header names, so
 * any flipped byte makes it fail.
 *
 * Page: a Page chunk whose payload is the page directory, followed by the page's data chunks.
 * Directory: pageId (8), flags (1), entries (2), then per entry its payload length (4) and hash (20);
 * the hash is the chunk's hash, or the leadId of a Refs chunk.
 */
object DefaultFormatter {
  private val MAGIC = 0xD7.toByte
  private val HEADER = 27
  private[repo2] val HASH = 20
  private val DIR_HEADER = 11
  private val DIR_ENTRY = 4 + HASH
  /**
   * A reference keeps the entry index in 12 bits.
   */
  private val MAX_ENTRIES = 4096

  def rawChunkSize(length: Int): Int = length + HEADER

  def parse(b: ByteBuffer, hashBuffer: Array[Byte]): Chunk.Type = {
    val p = b.position()
    if (b.remaining() < HEADER || !headerOk(b, p))
      throw new DataException("Illegal chunk header")
    val length = b.getInt(p + 2)
    if (length < 0 || length > b.remaining() - HEADER)
      throw new IllegalChunkSizeException(length)
    var i = 0
    while (i < HASH) { hashBuffer(i) = b.get(p + 6 + i); i += 1 }
    val payload = b.duplicate()
    payload.limit(p + HEADER + length).position(p + HEADER)
    if (!java.util.Arrays.equals(sha1(payload), hashBuffer))
      throw new DataException("Chunk checksum mismatch")
    Chunk(b.get(p + 1), hashBuffer, payload.slice())
  }

  /**
   * Bytes from the position to the first place a chunk header could start; a header cut off by
   * the limit still counts.
   */
  def findPossibleChunkStart(b: ByteBuffer): Int = {
    var i = b.position()
    while (i < b.limit()) {
      if (b.get(i) == MAGIC &&
          (i + 1 >= b.limit() || ChunkType.isValid(b.get(i + 1))) &&
          (i + HEADER > b.limit() || headerOk(b, i)))
        return i - b.position()
      i += 1
    }
    b.remaining()
  }

  def chunkDir(buf: ByteBuffer): ChunkDir = new ChunkDir(buf.slice())

  def pageDirectory(offset: Long, buf: ByteBuffer): PageDirectory = new PageDirectory(offset, buf.slice())

  /**
   * Room for a whole chunk dir of rawCapacity entries, chunk header included.
   */
  def chunkdirBuffer(rawCapacity: Int): ByteBuffer =
    ByteBuffer.allocate(HEADER + ChunkDir.HEADER + rawCapacity * ChunkDir.ENTRY)

  def chunkDirFormatter(start: Int, buf: ByteBuffer, flags: Byte = 0): ChunkDirFormatter =
    new ChunkDirFormatter(start, buf, flags)

  /**
   * A page formatter buffer for a page of up to `chunks` entries and `bytes` bytes of data chunks.
   */
  def newBackingBuffer(chunks: Int, bytes: Int): ByteBuffer =
    ByteBuffer.allocate(HEADER + DIR_HEADER + chunks * DIR_ENTRY + bytes)

  def apply(writer: (Array[Byte], ByteBuffer, ByteBuffer) => Long, pageId: PageId, buffer: ByteBuffer,
            chunks: Int): Formatter =
    new Formatter(writer, pageId, buffer, chunks min MAX_ENTRIES)

  private[repo2] def sha1(b: ByteBuffer): Array[Byte] = {
    val md = MessageDigest.getInstance("SHA-1")
    md.update(b.duplicate())
    md.digest()
  }

  private[repo2] def putHeader(b: ByteBuffer, at: Int, ctype: ChunkType.Type, length: Int, hash: Array[Byte]) {
    b.put(at, MAGIC).put(at + 1, ctype).putInt(at + 2, length)
    var i = 0
    while (i < HASH) { b.put(at + 6 + i, hash(i)); i += 1 }
    b.put(at + 26, check(b, at))
  }

  private def check(b: ByteBuffer, at: Int): Byte = {
    var x = 0x5A
    var i = 0
    while (i < 26) { x ^= b.get(at + i); i += 1 }
    x.toByte
  }

  private def headerOk(b: ByteBuffer, at: Int) =
    b.get(at) == MAGIC && ChunkType.isValid(b.get(at + 1)) && b.get(at + 26) == check(b, at)

  private[repo2] def dirHeader = DIR_HEADER
  private[repo2] def dirEntry = DIR_ENTRY
}

object PageDirectoryFlags {
  val METADATA: Byte = 1
}

/**
 * A page formatter: collects data chunks in `buffer` behind room for the directory, and writes
 * the page with one call of `writer(pageHash, pageChunk, dataChunks)`.
 */
final class Formatter private[repo2] (writer: (Array[Byte], ByteBuffer, ByteBuffer) => Long, val pageId: PageId,
                                      buffer: ByteBuffer, chunks: Int) {
  import DefaultFormatter._

  private[this] val dirStart = rawChunkSize(0)
  private[this] val dataStart = dirStart + dirHeader + chunks * dirEntry
  private[this] var entries = 0
  private[this] var flags: Byte = 0

  buffer.clear()
  buffer.position(dataStart)

  def canAppend(size: Int): Boolean = entries < chunks && rawChunkSize(size) <= buffer.remaining()

  def append(ctype: ChunkType.Type, hash: Array[Byte], chunk: ByteBuffer) {
    add(ctype, hash, hash, chunk)
  }

  /**
   * Adds a Refs chunk; the directory lists it under its leadId.
   */
  def appendMeta(leadId: LeadId, contentHash: Array[Byte], payload: ByteBuffer) {
    add(ChunkType.Refs, contentHash, leadId, payload)
  }

  def setFlags(f: Byte) {
    flags = f
  }

  /**
   * Returns the writer's result and the length of the directory, which stays in the buffer at 27.
   */
  def writeDown(): (Long, Int) = {
    val dirLength = dirHeader + entries * dirEntry
    buffer.putLong(dirStart, pageId).put(dirStart + 8, flags).putShort(dirStart + 9, entries.toShort)
    val hdr = buffer.duplicate()
    hdr.limit(dirStart + dirLength).position(dirStart)
    val hash = sha1(hdr)
    putHeader(buffer, 0, ChunkType.Page, dirLength, hash)
    hdr.position(0)
    val body = buffer.duplicate()
    body.limit(buffer.position()).position(dataStart)
    (writer(hash, hdr, body), dirLength)
  }

  private[this] def add(ctype: ChunkType.Type, hdrHash: Array[Byte], entryHash: Array[Byte], payload: ByteBuffer) {
    val length = payload.remaining()
    val e = dirStart + dirHeader + entries * dirEntry
    buffer.putInt(e, length)
    var i = 0
    while (i < HASH) { buffer.put(e + 4 + i, entryHash(i)); i += 1 }
    putHeader(buffer, buffer.position(), ctype, length, hdrHash)
    buffer.position(buffer.position() + rawChunkSize(0))
    buffer.put(payload.duplicate())
    entries += 1
  }
}

/**
 * A view of a page directory; `offset` is where its Page chunk is stored.
 */
final class PageDirectory private[repo2] (offset: Long, buf: ByteBuffer) {
  import DefaultFormatter._

  def pageId: PageId = buf.getLong(0)

  def length: Int = buf.getShort(9) & 0xFFFF

  def flags: Byte = buf.get(8)

  def getHash(i: Int): Array[Byte] = {
    val h = new Array[Byte](HASH)
    val e = dirHeader + i * dirEntry + 4
    var j = 0
    while (j < HASH) { h(j) = buf.get(e + j); j += 1 }
    h
  }

  /**
   * Calls cb(offset, length, hash) for every step-th entry; offsets are store offsets.
   */
  def sample(step: Int)(cb: (Long, Int, Array[Byte]) => Unit) {
    var chunkOffset = offset + rawChunkSize(dirHeader + length * dirEntry)
    var i = 0
    while (i < length) {
      val size = buf.getInt(dirHeader + i * dirEntry)
      if (i % step == 0)
        cb(chunkOffset, size, getHash(i))
      chunkOffset += rawChunkSize(size)
      i += 1
    }
  }

  def sample(step: Int, cb: (Long, Int, Array[Byte]) => Unit)(implicit d: DummyImplicit) {
    sample(step)(cb)
  }
}
