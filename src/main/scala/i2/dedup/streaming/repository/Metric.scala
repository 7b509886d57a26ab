/*
 * Declares the repository's metrics (histogram, meters, timers and counters) through the
 * Instrumentation helpers under the "repository" basename. Each is a lazy val, so its decl call
 * runs only when the metric is first used.
 */
package i2.dedup.streaming.repository

import com.codahale.metrics.{Counter, Histogram, Meter, Timer}
import i2.dedup.metric.Instrumentation

//TODO(refactoring): maybe better flatter names?
object Metric extends Instrumentation {
  /**
   * Sealed with final so no subclass can move these metrics under another basename.
   */
  final protected override def metricBasename: String = "repository"

  //TODO(perf): remove page.bytes histogram.
  lazy val pageBytes: Histogram = declHistogram("page", "bytes")
  lazy val pageWrites: Meter = declMeter("page", "writes")
  lazy val pageWriteLatency: Timer = declTimer("page", "write-latency")
  lazy val pageNotFound: Counter = declCounter("page", "not-found")
  lazy val pageLocked: Meter = declMeter("page", "locked")
  lazy val pagePostDedupe: Meter = declMeter("page", "dedupe-ATF")
  lazy val pagePostDeDupeLatency: Timer = declTimer("page", "dedupe-AFT-latency")

  lazy val pagedirReads: Meter = declMeter("pagedir", "reads")
  lazy val pagedirReadLatency: Timer = declTimer("pagedir", "read-latency")

  lazy val objectUpdateLatency: Timer = declTimer("object", "update-latency")
  lazy val objectDeleteLatency: Timer = declTimer("object", "delete-latency")
  lazy val objectNotFound: Counter = declCounter("object", "not-found")

  /**
   * Takes only one name part, unlike the two-part page, pagedir and object metrics above.
   */
  lazy val repairs: Counter = declCounter("repairs")
}
