package i2.dedup.repo2

/**
 * The chunks stored in [startOffset, maxOffset), e.g. of one log file.
 */
trait BackingStoreSnapshot {
  def startOffset: Long
  def maxOffset: Long

  /**
   * Calls cb(offset, chunk) for each chunk in store order; damage ends the walk with a
   * CorruptionException.
   */
  def enumerate(cb: (Long, Chunk.Type) => Unit)
}
