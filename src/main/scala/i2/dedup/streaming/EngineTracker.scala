/*
 * Keeps a registry of dedup engine brokers behind one message broker, so the engine list is read
 * and changed only inside a single receive loop. The public methods just post messages. The loop,
 * started at construction, adds an engine, removes and signals one, or applies a caller's function
 * to every current engine and completes that caller's promise with the results.
 */
package i2.dedup.streaming

import scala.collection.mutable.ArrayBuffer

import com.twitter.concurrent._
import com.twitter.util._
import grizzled.slf4j.Logging

import i2.dedup.streaming.EngineTracker._

final class EngineTracker extends Logging {
  private[this] val tracker = new Broker[TrackerMsg]

  // Handles a single tracker message, then waits for the next one with the updated engine list.
  final private[this] def receiveLoop(engines: ArrayBuffer[Broker[DedupMsg]]) {
    tracker.recv {
      case New(broker) =>
        debug("Now tracking " + broker)
        receiveLoop(engines += broker)
      case StopEngine(broker, msg) =>
        debug("Stopping engine " + broker)
        engines -= broker
        debug("Dumping list of tracked engines (total %d):".format(engines.length))
        engines foreach { engine => debug("Engine: " + engine) }
        debug("Finished engine list.")
        // The End message is sent only after removal, so broadcasts handled later skip this
        // engine.
        broker ! msg
        receiveLoop(engines)
      case Broadcast(promise, msg) =>
        // Results follow the list order. If any engine's future fails, the collected future fails,
        // and so does the promise.
        Future.collect(engines.map(broker => msg(broker))) proxyTo promise
        receiveLoop(engines)
    }.sync()
  }
  receiveLoop(ArrayBuffer.empty)

  def track(broker: Broker[DedupMsg]) = tracker ! New(broker)

  def stopEngine(broker: Broker[DedupMsg], msg: End) =
    tracker ! StopEngine(broker, msg)

  def broadcast[A](msg: Broker[DedupMsg] => Future[A]): Future[Seq[A]] = {
    val p = new Promise[Seq[A]]
    tracker ! Broadcast(p, msg)
    p
  }
}

private object EngineTracker {
  sealed trait TrackerMsg
  final case class New(broker: Broker[DedupMsg]) extends TrackerMsg
  final case class StopEngine(broker: Broker[DedupMsg], msg: End) extends TrackerMsg
  final case class Broadcast[A](promise: Promise[Seq[A]], msg: Broker[DedupMsg] => Future[A]) extends TrackerMsg
}
