package i2.dedup.streaming

/**
 * Counts what a session's engine stores and avoids; a backup's ObjectMetadata is filled from it.
 */
class DedupStats extends NewEngine.StatsHandle {
  val startTime = System.currentTimeMillis()
  @volatile var totalChunks = 0L
  @volatile var newChunks = 0L
  @volatile var totalBytes = 0L
  @volatile var newBytes = 0L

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

  def newMetadataChunk(chunkSize: Int) {
    EngineMetric.mdPageReferencedBytes.update(chunkSize)
  }

  def doneRawPage() { EngineMetric.rawPageWrites.mark() }
  def doneMetadataPage() { EngineMetric.mdPageWrites.mark() }
  def errorEvent() {}
  def writeBufferHit() { EngineMetric.writeBufferHits.inc() }

  def runtime = System.currentTimeMillis() - startTime
}
