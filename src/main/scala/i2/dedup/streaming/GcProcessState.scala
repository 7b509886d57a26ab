/*
 * Defines a Thrift enum of four process states, each pairing a wire integer with a display name.
 * Lookups go from an integer, either throwing or returning an Option, or from a name matched
 * case-insensitively.
 */
package i2.dedup.streaming

import org.apache.thrift.TEnum

abstract class GcProcessState(val value: Int, val name: String) extends TEnum {
  def getValue(): Int = value
}

object GcProcessState {

  case object Stopped extends GcProcessState(0, "Stopped")

  case object Running extends GcProcessState(1, "Running")

  case object ShutdownRequested extends GcProcessState(2, "ShutdownRequested")

  case object Aborted extends GcProcessState(3, "Aborted")

  /**
   * Only 0 through 3 map to a state; any other integer, such as 4 or -1, throws
   * NoSuchElementException carrying that number.
   */
  def apply(value: Int): GcProcessState = value match {
    case (0) => GcProcessState.Stopped
    case (1) => GcProcessState.Running
    case (2) => GcProcessState.ShutdownRequested
    case (3) => GcProcessState.Aborted
    case _ => throw new NoSuchElementException(value.toString)
  }

  /**
   * Turns apply's NoSuchElementException into None, so get(7) yields None instead of throwing.
   */
  def get(value: Int): Option[GcProcessState] = try {
    Some(apply(value))
  } catch {
    case e: NoSuchElementException => None
  }

  /**
   * Lowercasing first means "RUNNING" and "running" both give Running, but "Shutdown Requested"
   * with a space matches nothing.
   */
  def valueOf(name: String): Option[GcProcessState] = name.toLowerCase match {
    case "stopped" => Some(GcProcessState.Stopped)
    case "running" => Some(GcProcessState.Running)
    case "shutdownrequested" => Some(GcProcessState.ShutdownRequested)
    case "aborted" => Some(GcProcessState.Aborted)
    case _ => None
  }

}
