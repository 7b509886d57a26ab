package i2.dedup.repo2

import java.nio.ByteBuffer
import DefaultFormatter.{HASH, rawChunkSize, putHeader, sha1}

/**
 * Chunk dir payload: pageId (8), leadId (20), flags (1), entries (4), then per entry
 * hash (20), pageId (8), offset (8) and chunk type (1). In recovery info the offset field holds
 * the length of a Raw chunk or the byte size of a Refs subtree.
 */
object ChunkDir {
  private[repo2] val HEADER = 8 + HASH + 1 + 4
  private[repo2] val ENTRY = HASH + 8 + 8 + 1
}

final class ChunkDir private[repo2] (buf: ByteBuffer) {
  import ChunkDir._

  def leadId: Array[Byte] = bytes(8)

  def flags: Byte = buf.get(8 + HASH)

  def length: Int = buf.getInt(8 + HASH + 1)

  def sample(step: Int)(cb: (Array[Byte], PageId, Long, ChunkType.Type) => Unit) {
    var i = 0
    while (i < length) {
      cb(hash(i), pageId(i), offset(i), ctype(i))
      i += step
    }
  }

  private[repo2] def hash(i: Int): Array[Byte] = bytes(HEADER + i * ENTRY)
  private[repo2] def pageId(i: Int): PageId = buf.getLong(HEADER + i * ENTRY + HASH)
  private[repo2] def offset(i: Int): Long = buf.getLong(HEADER + i * ENTRY + HASH + 8)
  private[repo2] def ctype(i: Int): ChunkType.Type = buf.get(HEADER + i * ENTRY + HASH + 16)

  private[this] def bytes(at: Int) = {
    val h = new Array[Byte](HASH)
    var j = 0
    while (j < HASH) { h(j) = buf.get(at + j); j += 1 }
    h
  }
}

/**
 * Builds a chunk dir in `buf`, its chunk starting at `start`.
 */
final class ChunkDirFormatter private[repo2] (start: Int, buf: ByteBuffer, flags: Byte) {
  import ChunkDir._

  private[this] val payloadStart = start + rawChunkSize(0)
  private[this] val capacity = (buf.capacity() - payloadStart - HEADER) / ENTRY
  private[this] var entries = 0

  def canAppend: Boolean = entries < capacity

  def byteSize: Int = HEADER + entries * ENTRY

  def append(hash: Array[Byte], pageId: PageId, offset: Long, ctype: ChunkType.Type) {
    val e = payloadStart + HEADER + entries * ENTRY
    var j = 0
    while (j < HASH) { buf.put(e + j, hash(j)); j += 1 }
    buf.putLong(e + HASH, pageId).putLong(e + HASH + 8, offset).put(e + HASH + 16, ctype)
    entries += 1
  }

  /**
   * Returns the SHA-1 of the payload and a view of the whole chunk.
   */
  def finish(pageId: PageId, leadId: LeadId): (Array[Byte], ByteBuffer) = {
    val payload = view(pageId, leadId)
    val hash = sha1(payload)
    putHeader(buf, start, ChunkType.Refs, payload.remaining(), hash)
    val chunk = buf.duplicate()
    chunk.limit(payload.limit()).position(start)
    (hash, chunk)
  }

  def finish(pageId: PageId)(leadId: LeadId)(implicit d: DummyImplicit): (Array[Byte], ByteBuffer) =
    finish(pageId, leadId)

  /**
   * The dir as it stands, for a look before it is finished.
   */
  private[repo2] def snapshot(leadId: LeadId): ChunkDir = DefaultFormatter.chunkDir(view(0, leadId))

  private[this] def view(pageId: PageId, leadId: LeadId) = {
    buf.putLong(payloadStart, pageId)
    var j = 0
    while (j < HASH) { buf.put(payloadStart + 8 + j, leadId(j)); j += 1 }
    buf.put(payloadStart + 8 + HASH, flags).putInt(payloadStart + 8 + HASH + 1, entries)
    val payload = buf.duplicate()
    payload.limit(payloadStart + byteSize).position(payloadStart)
    payload
  }
}
