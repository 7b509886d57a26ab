package i2.dedup.metric

import com.codahale.metrics.Timer

object Helper {
  /** Runs body, records its duration in t (also when it throws) and returns its value. */
  def time[A](t: Timer)(body: => A): A = {
    val ctx = t.time()
    try body finally ctx.stop()
  }
}
