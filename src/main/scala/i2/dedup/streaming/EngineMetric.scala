/*
 * Declares the streaming engine's metrics as counters, meters, timers and histograms for raw and
 * metadata page writes, index lookups, hash reads, the page cache and the write buffer. Each is a
 * lazy val, so its declaration call runs only when code first reads it.
 */
package i2.dedup.streaming

import i2.dedup.metric.Instrumentation

private[streaming] object EngineMetric extends Instrumentation {
  final override protected def metricBasename = "engine"

  lazy val errorMsgs = declCounter("error-msgs")
  lazy val snapshots = declCounter("snapshots")

  lazy val pageWriteLatency = declTimer("page", "write-latency")
  lazy val rawPageWrites = declMeter("page", "writes")
  lazy val rawPageLength = declHistogram("page", "raw-length")
  lazy val rawPageTotalBytes = declHistogram("page", "raw-bytes")

  /**
   * Metadata-page metrics share the "page" group with raw pages and are told apart by an md
   * prefix, plus an extra referenced-bytes histogram.
   */
  lazy val mdWriteLatency = declTimer("page", "md-write-latency")
  lazy val mdPageWrites = declMeter("page", "md-writes")
  lazy val mdPageLength = declHistogram("page", "md-length")
  lazy val mdPageTotalBytes = declHistogram("page", "md-bytes")
  lazy val mdPageReferencedBytes = declHistogram("page", "md-referenced-bytes")

  lazy val mdLookupLatency = declTimer("index", "md-lookup-latency")
  lazy val chunkLookupLatency = declTimer("index", "chunk-lookup-latency")

  /**
   * This timer takes a single name with no group, like the first two counters and the chunk-size
   * histogram.
   */
  lazy val readHashLatency = declTimer("read-hash-latency")

  lazy val pageCacheHits = declCounter("page-cache", "hits")
  lazy val pageCacheMisses = declCounter("page-cache", "misses")
  lazy val pageCacheEvicts = declCounter("page-cache", "page-evicts")
  /**
   * Page loads are timed, while evictions, false loads and locked-page loads are plain counters.
   */
  lazy val pageCacheLoads = declTimer("page-cache", "page-loads")
  lazy val pageCacheFalseLoads = declCounter("page-cache", "page-false-loads")
  lazy val pageCachePageLocked = declCounter("page-cache", "locked-page-loads")

  lazy val writeBufferHits = declCounter("write-buffer", "hits")

  lazy val rawChunkSize = declHistogram("raw-chunk-sizes")
}
