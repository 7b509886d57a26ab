/*
 * A case class that pairs a file offset with its byte buffer.
 */
package i2.dedup.streaming

import java.nio.ByteBuffer

private case class PrefetchInfo(offset:Long, buffer:ByteBuffer)
