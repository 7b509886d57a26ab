/*
 * Creates a new object file, reserving a fixed header region at the start and appending chunk
 * bytes after it, each recorded in ofdir with its file offset. finish writes ofdir's header into
 * the reserved region at offset 0, forces it to disk and closes the file. Files are capped at 2^31
 * bytes, and a file with nothing appended can be truncated back to its bare header.
 */
package i2.dedup.repo2.fs

import i2.dedup.repo2._
import java.nio.channels.FileChannel
import java.io._
import java.nio.ByteBuffer

private object WritableObjectFile {
  final class ObjectFileExists(path: String) extends IOException("Object File already exists: " + path)

  /**
   * 2^31 is 2147483648 bytes; HDR_SIZE is 131072 bytes.
   */
  private val MAX_SIZE = 1L << 31
  val HDR_SIZE = 1L << 17

  /**
   * Opens read-write, so existing data stays and only the header bytes at offset 0 are
   * overwritten.
   */
  def repairHeader(path: String, header: ByteBuffer) {
    val os = new RandomAccessFile(path, "rw")
    val channel = os.getChannel

    try {
      channel.write(header, 0)
      channel.force(false)
    }
    finally {
      channel.close()
      os.close()
    }
  }
}

final class WritableObjectFile(ofdir: ChunkDirFormatter, path: String) {
  import WritableObjectFile._

  if(new File(path).exists())
    throw new ObjectFileExists(path)

  private[this] val os = new FileOutputStream(path)
  private[this] val channel: FileChannel = os.getChannel
  private[this] var _position = HDR_SIZE

  // Chunk data starts right after the reserved header region.
  channel.position(_position)

  def canAppend(bytes: Int) = _position + bytes <= MAX_SIZE && ofdir.canAppend

  def position = _position

  def finish() = {
    // Write header
    val(_, header) = ofdir.finish(0)(Constants.ZERO_LEADID)

    // The header must fit in the region that appended chunks never touch.
    assert(header.remaining() <= HDR_SIZE)

    try {
      channel.write(header, 0)
      channel.force(false)
      channel.close()
      _position
    }
    finally {
      os.close()
    }
  }

  def canTruncate = _position == HDR_SIZE

  def truncate() {
    // Truncate empty file back to the header size and flush data and metadata.
    if(!canTruncate)
      throw new RuntimeException("truncate() called on non-empty object file")

    channel.truncate(HDR_SIZE)
    channel.position(HDR_SIZE)
    channel.force(true)

    if(channel.position() != HDR_SIZE)
      throw new IOException("Failed to flush object file")

    _position = HDR_SIZE
  }

  def append(hash: Array[Byte], pageId: PageId, ctype: ChunkType.Type, block: ByteBuffer, body: ByteBuffer) = {
    val result: Long = _position
    val thisSize = block.remaining() + body.remaining()

    if(!canAppend(thisSize))
      throw new RuntimeException("append() called on full object file")

    channel.write(Array(block, body))

    // A short gathering write leaves the position behind, caught here before ofdir records the
    // chunk.
    if(channel.position() != _position + thisSize)
      throw new IncompleteWriteException(("Incomplete write. " +
        "Expected position to be %d but is in fact %d").format(_position + thisSize, channel.position()))

    ofdir.append(hash, pageId, _position, ctype)
    _position += thisSize

    // Returns the offset where block was written.
    result
  }

}
