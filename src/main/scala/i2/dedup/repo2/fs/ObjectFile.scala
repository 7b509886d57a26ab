/*
 * Reads chunks from an existing object file through a caller-supplied window buffer that caches
 * one aligned slice of the file. read makes sure the whole chunk at an offset sits inside the
 * window, refilling it from a 4096-byte boundary if not, then parses it with DefaultFormatter. The
 * chunk directory is parsed lazily from the chunk at offset 0 into dirBuffer. enumerate walks
 * chunks in order by raw size, while repairEnumerate starts past the header and reports unreadable
 * ranges before resuming at the next possible chunk start.
 */
package i2.dedup.repo2.fs

import i2.dedup.repo2._
import java.nio.ByteBuffer
import java.io.FileInputStream
import annotation.tailrec
import grizzled.slf4j.Logging

final class ObjectFile(buffer: ByteBuffer, dirBuffer: ByteBuffer, path: String) extends Logging {
  private[this] val is = new FileInputStream(path)
  private[this] val channel = is.getChannel

  // An empty window with bufferOffset -1 makes needsBufferFill true for every offset from 0, so
  // the first read always fills.
  buffer.position(0).limit(0)

  /**
   * Scratch space reused by every parse call.
   */
  private[this] val hashBuffer = new Array[Byte](DefaultFormatter.HASH)
  private[this] var bufferOffset: Long = -1

  private[this] lazy val ofdir: ChunkDir = readDir()

  def chunkDir = ofdir

  def close() {
    try {
      channel.close()
    }
    finally {
      is.close()
    }
  }

  /**
   * Throws DataException when the chunk still doesn't fit after a refill, such as one running past
   * the end of the file.
   */
  def read[A](offset: Long)(cb: Chunk.Type => A) = {
    if (needsBufferFill(offset)) {
      fillBuffer(offset)
      if(needsBufferFill(offset))
        throw new DataException("")
    }

    val b = buffer.asReadOnlyBuffer()
    b.position((offset - bufferOffset).toInt)
    cb(DefaultFormatter.parse(b, hashBuffer))
  }

  def enumerate(startOffset: Long, maxOffset: Long = Long.MaxValue)(cb: (Long, Chunk.Type) => Unit) {
    val buffer = ByteBuffer.allocate(128*1024)
    // Stops at the file size even when a larger limit is given.
    val max = maxOffset.min(channel.size())

    enumerateAll(startOffset, max, buffer, cb)
  }

  @tailrec private[this] final def enumerateAll(offset: Long, maxOffset: Long, b: ByteBuffer, cb: (Long, Chunk.Type) => Unit) {
    if(channel.isOpen && offset < maxOffset) {
      val rawSize = read(offset) { chunk => 
        val size = DefaultFormatter.rawChunkSize(chunk.chunk.remaining())
        cb(offset, chunk)
        size
      }
      enumerateAll(offset + rawSize, maxOffset, b, cb)
    }
  }

  /* Walks the object file chunk by chunk. Valid chunks are reported as Right((offset, chunk)),
   * unreadable ranges as Left((offset, bytesSkipped)).
   */
  def repairEnumerate(cb: Either[(Long, Int), (Long, Chunk.Type)] => Unit) {
    repairEnumerate(WritableObjectFile.HDR_SIZE, cb) // skip ofdir
  }

  @tailrec private[this] final def repairEnumerate(offset: Long, cb: Either[(Long, Int), (Long, Chunk.Type)] => Unit) {
    assert(channel.isOpen)
    if(offset < channel.size()) {
      val skip = tryReadChunk(offset, cb)
      assert(skip <= buffer.remaining())
      repairEnumerate(offset + skip, cb)
    }
  }

  private[this] def tryReadChunk(offset: Long, cb: Either[(Long, Int), (Long, Chunk.Type)] => Unit): Int = {
    try {
      if (needsBufferFill(offset))
        fillBuffer(offset)
      read(offset) { chunk => 
        val size = DefaultFormatter.rawChunkSize(chunk.chunk.remaining())
        cb(Right((offset, chunk)))
        size
      }
    }
    catch {
      case _: DataException => 
        assert(offset < bufferOffset + buffer.remaining())
        val relOffset = (offset - bufferOffset).toInt
        val b = buffer.asReadOnlyBuffer()
        b.position(relOffset + 1)
        // Scanning starts one byte after the bad offset, so each skip advances at least one byte.
        val skip = 1 + DefaultFormatter.findPossibleChunkStart(b)
        cb(Left((offset, skip)))
        skip
    }
  }

  private[this] def readDir() = {
    read(0){ chunk => 
      dirBuffer.clear()
      // flip sets the limit to the copied length, so the formatter sees only the payload.
      dirBuffer.put(chunk.chunk).flip()
      DefaultFormatter.chunkDir(dirBuffer) 
    }
  }

  private[this] def needsBufferFill(offset: Long) = {
    // At least 6 bytes past offset must be in the window to read the length int at offset+2.
    if(offset < bufferOffset || 
       offset > bufferOffset + buffer.remaining() - 6)
      true
    else {
      val relative = (offset - bufferOffset).toInt
      val length = buffer.getInt(relative + 2)
      val chunkSize = DefaultFormatter.rawChunkSize(length)
      if(length < 0 || chunkSize > buffer.capacity()) {
        error("Illegal chunksize detected. offset=%d bufferOffset=%d chunkSize=%d"
              .format(offset, bufferOffset, chunkSize))
        throw new IllegalChunkSizeException(length)
      }

      // E.g. bufferOffset 4096 and offset 5000 give relative 904, and 904 plus the raw size must
      // not exceed remaining.
      relative + chunkSize > buffer.remaining()
    }
  }

  private[this] def fillBuffer(offset: Long) {
    // Rounds down to a multiple of 4096, so 5000 becomes 4096.
    val readOffset = offset & ~4095L
    buffer.clear()
    channel.read(buffer, readOffset)
    buffer.flip()
    bufferOffset = readOffset
  }

}
