/*
 * Accumulates per-chunk outcomes of a simulated recovery and turns them into a
 * SimulateRecoverResult, merging runs of consecutive failed chunks into single failed regions.
 */
package i2.dedup.streaming

final class SimulateCtx {
  private[this] var okChunks: Long = 0L
  private[this] var errorChunks: Long = 0L
  private[this] var okBytes: Long = 0L
  private[this] var errorBytes: Long = 0L
  private[this] val startTime: Long = System.currentTimeMillis()
  private[this] var failedRegions = List.empty[ObjectRegion]
  private[this] var contErrors: Int = 0

  final def result(): SimulateRecoverResult = {
    val failed = if (failedRegions.isEmpty) {
      None
    } else {
      // Regions are prepended as they fail, so reversing restores their order of occurrence.
      Some(failedRegions.reverse.toSeq)
    }
    SimulateRecoverResult(bytesRecovered = okBytes,
      chunksRecovered = okChunks,
      bytesNotRecovered32 = i32(errorBytes),
      chunksNotRecovered32 = i32(errorChunks),
      bytesNotRecovered64 = errorBytes,
      chunksNotRecovered64 = errorChunks,
      serverRuntime = System.currentTimeMillis() - startTime,
      failedRegions = failed
    )
  }

  final def okChunk(length: Int) = {
    okChunks += 1
    okBytes += length
    contErrors = 0
  }

  final def errorChunk(offset: Long, length: Long) = {
    errorChunks += 1
    errorBytes += length
    contErrors += 1
    // A second consecutive error extends the newest region rather than opening a new one. Example:
    // a failure at offset 0 of length 100, then one of length 50, yields a single region at 0 of
    // length 150.
    if (contErrors >= 2) {
      val h = failedRegions.head
      val len = h.length.toLong + length
      val h2 = h.copy(length32 = i32(len), length = len)
      failedRegions = h2 :: failedRegions.tail
    } else {
      val or = ObjectRegion(offset, i32(length), length)
      failedRegions = or :: failedRegions
    }
  }

  /**
   * Caps values at Int.MaxValue for the 32-bit result fields.
   */
  private[this] def i32(l: Long) = Some(l.min(Int.MaxValue).toInt)
}
