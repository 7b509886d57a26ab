package i2.dedup.streaming

/**
 * Counts what a session's engine stores and avoids; a backup's ObjectMetadata is filled from it.
 */
class DedupStats {
  val startTime = System.currentTimeMillis()
  @volatile var totalChunks = 0L
  @volatile var newChunks = 0L
  @volatile var totalBytes = 0L
  @volatile var newBytes = 0L

  def runtime = System.currentTimeMillis() - startTime

  /** The engine's view of these counts. */
  private[streaming] val handle: NewEngine.StatsHandle = new NewEngine.StatsHandle {
    def newRawChunk(chunkSize: Int) {
      totalChunks += 1
      newChunks += 1
      totalBytes += chunkSize
      newBytes += chunkSize
      EngineMetric.rawChunkSize.update(chunkSize)
    }

    def avoidedChunk(chunkSize: Int) {
      totalChunks += 1
      totalBytes += chunkSize
    }

    def newMetadataChunk(chunkSize: Int) { EngineMetric.mdPageReferencedBytes.update(chunkSize) }
    def doneRawPage() { EngineMetric.rawPageWrites.mark() }
    def doneMetadataPage() { EngineMetric.mdPageWrites.mark() }
    def errorEvent() {}
    def writeBufferHit() { EngineMetric.writeBufferHits.inc() }
  }
}
