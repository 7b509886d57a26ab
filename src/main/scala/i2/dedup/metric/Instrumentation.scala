package i2.dedup.metric

import com.codahale.metrics._

object Instrumentation {
  /** The one registry of the process; a reporter may be attached to it. */
  val registry = new MetricRegistry
}

/** Declares metrics named `basename.part1.part2` in the process-wide registry. Declaring the same
  * name twice returns the same metric. */
trait Instrumentation {
  protected def metricBasename: String

  private def name(names: Seq[String]) = MetricRegistry.name(metricBasename, names: _*)

  def declCounter(names: String*): Counter = Instrumentation.registry.counter(name(names))
  def declMeter(names: String*): Meter = Instrumentation.registry.meter(name(names))
  def declTimer(names: String*): Timer = Instrumentation.registry.timer(name(names))
  def declHistogram(names: String*): Histogram = Instrumentation.registry.histogram(name(names))
}
