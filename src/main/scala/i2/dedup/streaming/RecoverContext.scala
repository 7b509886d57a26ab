/*
 * RecoverContext is a cursor over one object's recovery info, through which a session recovers the
 * object's bytes chunk by chunk through the engine. skip and rewind return moved copies. recover
 * advances this instance in place and returns a copy only once the object is exhausted, with eof
 * set.
 */
package i2.dedup.streaming

import i2.dedup.repo2._
import java.nio.ByteBuffer

private[streaming] final case class RecoverContext(
                                                    private var ri: RecoveryInfo,
                                                    private val engine: CachingRecoverEngine,
                                                    protected val sess: ClientSession,
                                                    val eof: Boolean = false) extends ClientSessionLogging {
  /**
   * Bytes to drop from the start of the next chunk after a seek; as a body field it is not copied
   * by copy, so it starts at 0 in every copy unless set afterwards.
   */
  private var skipBytes = 0

  def skip(bytes: Long): RecoverContext = {
    require(0 <= bytes)
    debug("Seek request: current position: %d skip: %d".format(ri.readOffset(), bytes))
    // The target is clamped to the object size. Example: offset 1000, skip 500 and size 10000 give
    // 1500; if the seek lands at 1200, skipBytes becomes 300.
    val newPosition = ri.size().min(ri.readOffset() + bytes)
    val ri2 = ri.seek(newPosition)
    debug("Seek performed. current position: " + ri2.readOffset())
    assert(ri2.readOffset() <= newPosition)
    val toSkip = (newPosition - ri2.readOffset()).toInt
    val result = copy(ri = ri2, eof = newPosition == ri2.size())
    result.skipBytes = toSkip
    result
  }

  def cleanup() {
    engine.cleanup()
  }

  def offset(): Long = ri.readOffset()

  def rewind: RecoverContext = copy(ri = ri.seek(0), eof = false)

  final def recover(into: ByteBuffer): (ByteBuffer, RecoverContext) = {
    val ri2 = ri.read { (hash: SHA1Hash, pageId: PageId, length: Int) =>
      if (skipBytes > 0) {
        // The first chunk after a skip is read whole into a scratch buffer, so that its leading
        // skipBytes can be dropped.
        val tempBuffer = ByteBuffer.allocate(65536)
        // must ensure here that it can process at least one chunk at a time
        engine.readChunk(tempBuffer, hash, pageId)
        assert(tempBuffer.position() == 0)
        tempBuffer.position(skipBytes)
        if (into.remaining() < tempBuffer.remaining()) {
          info("Client issued too tiny read request: into = %s tempBuffer = %s".format(into, tempBuffer))
          // The chunk is not consumed, and skipBytes stays set for the next call.
          false
        } else {
          debug("Recover: skipBytes = %d. Copying %d remaining bytes now.".format(skipBytes, tempBuffer.remaining()))
          into.put(tempBuffer)
          skipBytes = 0
          true
        }
      } else {
        if (length <= into.remaining()) {
          engine.readChunk(into, hash, pageId)
          // Moves the position past the data just read and reopens the limit, so the next chunk is
          // appended after it.
          into.position(into.limit())
          into.limit(into.capacity())
          true
        } else {
          false
        }
      }
    }
    ri = ri2
    if (ri.size() == ri.readOffset()) {
      (into, copy(eof = true, ri = ri)) // EOF
    }
    else {
      (into, this)
    }
  }
}
