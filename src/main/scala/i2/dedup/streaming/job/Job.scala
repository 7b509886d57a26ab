package i2.dedup.streaming.job

import com.twitter.util.Future

/**
 * A job in steps: next() hands out the next task and the job that follows it, or None when done.
 * RunningJob merges the tasks' results; finish or abort turns the merged result into the job's.
 */
trait Job[A] {
  def next(): Option[(Future[A], Job[A])]
  def merge(r1: A, r2: A): A
  def finish(r: A): Future[A]
  def abort(r: A): Future[A]
}
