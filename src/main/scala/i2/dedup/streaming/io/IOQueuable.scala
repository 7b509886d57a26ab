package i2.dedup.streaming.io

import com.twitter.util.Future

trait IOQueuable[A] {
  def ioEnqueued: Boolean
  def ioRequired: Boolean

  /**
   * A command takes the value and yields its result asynchronously.
   */
  type IOCmd = A => Future[A]
  // The value to run the command on, paired with the command itself
  def nextCommand: (A with IOQueuable[A], IOCmd)
}
