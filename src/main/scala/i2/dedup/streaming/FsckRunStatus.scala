/*
 * Maps integer codes and case-insensitive names to four status singletons that implement Thrift's
 * TEnum, so a stored or received code becomes a typed status again. The valid codes are 0, 1, 2
 * and 4, and 3 matches nothing.
 */
package i2.dedup.streaming

object FsckRunStatus {
  /**
   * An unknown code such as 3 throws NoSuchElementException carrying that number; get below
   * returns None for the same input instead.
   */
  def apply(value: Int): FsckRunStatus = value match {
    case 0 => Stopped
    case 1 => Running
    case 2 => StoppedExternally
    case 4 => StoppedAbnormally
    case _ => throw new NoSuchElementException(value.toString)
  }
  def get(value: Int): Option[FsckRunStatus] = value match {
    case 0 => Some(Stopped)
    case 1 => Some(Running)
    case 2 => Some(StoppedExternally)
    case 4 => Some(StoppedAbnormally)
    case _ => None
  }
  /**
   * Lowercasing first lets "RUNNING" and "running" both yield Running, while each object's name
   * field keeps its mixed case.
   */
  def valueOf(name: String): Option[FsckRunStatus] = name.toLowerCase match {
    case "stopped" => Some(Stopped)
    case "running" => Some(Running)
    case "stoppedexternally" => Some(StoppedExternally)
    case "stoppedabnormally" => Some(StoppedAbnormally)
    case _ => None
  }

  case object Stopped extends FsckRunStatus(0, "Stopped")
  case object Running extends FsckRunStatus(1, "Running")
  case object StoppedExternally extends FsckRunStatus(2, "StoppedExternally")
  case object StoppedAbnormally extends FsckRunStatus(4, "StoppedAbnormally")
}

sealed abstract class FsckRunStatus(val value: Int, val name: String) extends org.apache.thrift.TEnum {
  def getValue() = value
}
