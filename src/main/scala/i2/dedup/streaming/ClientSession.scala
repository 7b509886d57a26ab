package i2.dedup.streaming

import com.twitter.concurrent.Broker
import org.slf4j.{Logger, LoggerFactory}

/**
 * A client's session: its id, the object it backs up or restores, and the broker its loop takes
 * messages from. Log lines go through the caller's logger, tagged with the session.
 */
class ClientSession(val id: Int, val objectId: String) {
  val broker = new Broker[DedupMsg]

  private[this] def tag(msg: String) = "[session %d `%s'] %s".format(id, objectId, msg)

  def trace(msg: String)(implicit l: Logger) { l.trace(tag(msg)) }
  def debug(msg: String)(implicit l: Logger) { l.debug(tag(msg)) }
  def debug(msg: String, t: Throwable)(implicit l: Logger) { l.debug(tag(msg), t) }
  def info(msg: String)(implicit l: Logger) { l.info(tag(msg)) }
  def error(msg: String)(implicit l: Logger) {
    EngineMetric.errorMsgs.inc()
    l.error(tag(msg))
  }
  def error(msg: String, t: Throwable)(implicit l: Logger) {
    EngineMetric.errorMsgs.inc()
    l.error(tag(msg), t)
  }
}

/** Logs through its own class's logger, tagged with the session. */
trait ClientSessionLogging {
  protected val sess: ClientSession
  private[this] lazy val logger = LoggerFactory.getLogger(getClass)

  protected def debug(msg: String) { sess.debug(msg)(logger) }
  protected def info(msg: String) { sess.info(msg)(logger) }
}
