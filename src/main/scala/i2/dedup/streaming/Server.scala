/*
 * Runs blocking work on two lazily built fixed thread pools, one for reads and one for writes,
 * each returning a Twitter Future. Small helpers follow: a hash lookup request, hex encoding, an
 * atomic counter and a millisecond-based periodic scheduler.
 */
package i2.dedup.streaming
import i2.dedup._

import com.twitter.util._

import org.apache.commons.codec.binary.Hex
import java.util.concurrent.atomic.AtomicInteger
import grizzled.slf4j.Logging

object AsyncIO extends Logging {
  /**
   * Read only when readIo is first forced, so later changes leave the running pool unchanged.
   */
  @volatile var readThreads = 16;
  @volatile var writeThreads = 4;

  lazy val writeIo = {
    debug("Starting %d write threads" format writeThreads)
    FuturePool(java.util.concurrent.Executors.newFixedThreadPool(writeThreads))
  }

  lazy val readIo = {
    debug("Starting %d read threads" format readThreads)
    FuturePool(java.util.concurrent.Executors.newFixedThreadPool(readThreads))
  }

  def read[T](f: => T) = readIo(f)
  def write[T](f: => T) = writeIo(f)

  /**
   * Touching the lazy vals here builds any pool not yet used, just to shut it down.
   */
  def shutdown() {
    writeIo.executor.shutdown()
    readIo.executor.shutdown()
  }
}

sealed abstract class DedupRequest
sealed case class Lookup(val h: ShaHash) extends DedupRequest

class UnexpectedMessage(msg: Any) extends RuntimeException {
  override def toString = "UnexpectedMessage: msg=" + msg
}

object HexEncoder {
  /**
   * Each byte becomes two hex characters, so three bytes give six.
   */
  def apply(bytes: Array[Byte]): String = {
    new java.lang.String(new Hex().encode(bytes), "UTF-8")
  }
}

trait AtomicCounter {
  def apply(): Int;
  def increment: Int;
}

/**
 * AtomicCounter backed by a java.util.concurrent AtomicInteger.
 */
class JUCAtomicCounter(private val initValue: Int) extends AtomicCounter {
  private[this] val c = new AtomicInteger(initValue)

  /**
   * Returns the new value: starting from 0, the first call gives 1.
   */
  def increment = c.addAndGet(1)
  def apply() = c.get()
}

/**
 * Runs periodic tasks on a timer backed by a two-thread scheduled pool.
 */
private final class MainScheduler() {
  private[this] val timer = new ScheduledThreadPoolTimer(2, "SCHEDULER")

  final def periodic(initial: Long, period: Long)(f: => Unit) = {
    // Both are taken in milliseconds.
    val repeat = Duration(period, java.util.concurrent.TimeUnit.MILLISECONDS)
    // periodic(0, 1000) runs f at once, then every second until stop.
    timer.schedule(Duration(initial, java.util.concurrent.TimeUnit.MILLISECONDS), repeat)(f)
  }

  final def stop() {
    timer.stop()
  }
}
