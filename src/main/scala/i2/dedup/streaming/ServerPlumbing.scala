/*
 * Runs a Job one step at a time, folding each step's value into the previous one with merge, and
 * lets another caller stop it early. Steps and abort requests meet on one broker, so an abort is
 * taken only between steps. A promise from abort is answered only after the job has ended.
 */
package i2.dedup.streaming

import grizzled.slf4j._
import com.twitter.concurrent.Broker
import com.twitter.util.{Future, Promise}
import i2.dedup.streaming.job.Job

private object RunningJob {
  private sealed trait Msg[+A]
  private case class Cont[A](j: Job[A]) extends Msg[A]
  private object AbortRequested extends Msg[Nothing]
}

private class RunningJob[A](name: String) extends Logging {
  import RunningJob._

  /**
   * runLoop takes one message from here per step, either the continuation just sent or an abort.
   */
  private[this] val msgBus = new Broker[Msg[A]]
  private[this] val resultReqs = new Broker[Promise[Option[A]]]

  def start(j: Job[A]): Future[Option[A]] = {
    val next = j.next()
    val result = next match {
      case None => Future.value(None)
      case Some((f, j2)) =>
        f flatMap { a =>
          msgBus ! Cont(j2)
          runLoop(a)
        }
    }
    // Armed only once the job is over: armed earlier, it took the job's own messages.
    result ensure finishLoop(result)
    result
  }

  private[this] def runTask(task: Future[A], j: Job[A], prevResult: Option[A]): Future[Option[A]] = {
    task.flatMap { a2 =>
      val result = prevResult
        .map(j.merge(_, a2))
        .getOrElse(a2)
      msgBus ! Cont(j)
      runLoop(result)
    }.onFailure { e: Throwable =>
      error("RunningJob[%s] Failed to run task: %s".format(name, e.getMessage))
      debug("RunningJob[%s] What: ".format(name), e)
    }
  }

  private[this] def runLoop(a: A): Future[Option[A]] = {
    msgBus.recv {
      case AbortRequested => Future.value(Some(a))
      case Cont(j) =>
        j.next() match {
          case None => Future.value(Some(a))
          case Some((task, j2)) => runTask(task, j2, Some(a))
        }
    }.sync().flatten
  }

  private[this] def finishLoop(result: Future[Option[A]]) {
    debug("RunningJob[%s] finished. result=%s".format(name, result))
    // Drain late messages (e.g. aborts) from the broker and answer result requests
    val drop = msgBus.recv { msg => debug("RunningJob[%s]: dropping late message %s".format(name, msg)); finishLoop(result) }
    val reply = resultReqs.recv { p => result proxyTo p; finishLoop(result) }
    // Each branch re-arms finishLoop, so after the end every late message is dropped and every
    // result request gets the final outcome, failure included.
    drop or reply sync()
  }

  /**
   * If taken between steps, the abort yields the last merged value.
   */
  def abort: Future[Option[A]] = {
    msgBus ! AbortRequested
    val result = new Promise[Option[A]]
    resultReqs ! result
    result
  }
}
