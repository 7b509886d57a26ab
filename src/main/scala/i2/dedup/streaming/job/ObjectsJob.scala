/*
 * Turns a list of object ids into a job that yields one task per id, in list order, by calling the
 * generator on each id. Each step returns the task with a new job over the remaining ids, and
 * merge keeps only the later result.
 */
package i2.dedup.streaming.job

import com.twitter.util.Future
import grizzled.slf4j.Logging
import i2.dedup.streaming.SimulateRecoverResult
import i2.dedup.streaming.job.ObjectsJob.TaskGen

import scala.collection.immutable.Queue

object ObjectsJob{
  type TaskGen = (String => Future[SimulateRecoverResult])

  def apply(oids: Seq[String])(gen: TaskGen): Job[SimulateRecoverResult] = {
    val objects = Queue(oids: _*)

    new ObjectsJob(gen, objects, 1)
  }
}

final case class ObjectsJob(gen: TaskGen, objects: Queue[String], counter: Int) extends Job[SimulateRecoverResult] with Logging {

  override def finish(r: SimulateRecoverResult): Future[SimulateRecoverResult] = {
    Future value r
  }

  override def abort(r: SimulateRecoverResult): Future[SimulateRecoverResult] = {
    Future value r.copy(aborted = true)
  }

  override def merge(r1: SimulateRecoverResult, r2: SimulateRecoverResult): SimulateRecoverResult = r2

  override def next: Option[(Future[SimulateRecoverResult], Job[SimulateRecoverResult])] = {
    if (objects.isEmpty) {
      None
    } else {
      // For example, ids a, b, c give the task for a and a job over b and c, and after three steps
      // next returns None.
      val (oid, rest) = objects.dequeue
      Some((genTask(oid), copy(objects = rest, counter = counter+1)))
    }
  }

  private[this] def genTask(oid: String): Future[SimulateRecoverResult] = {
    gen(oid)
  }
}
