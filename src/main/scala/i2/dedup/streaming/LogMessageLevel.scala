/*
 * Converts integer codes and case-insensitive names into the Debug, Info and Error singletons,
 * each of which exposes its code through TEnum.getValue.
 */
package i2.dedup.streaming

object LogMessageLevel {
  /**
   * Only the even codes 2, 4 and 6 are valid, so an input such as 3 makes apply throw, while get
   * returns None.
   */
  def apply(value: Int): LogMessageLevel = value match {
    case 2 => Debug
    case 4 => Info
    case 6 => Error
    case _ => throw new NoSuchElementException(value.toString)
  }
  def get(value: Int): Option[LogMessageLevel] = value match {
    case 2 => Some(Debug)
    case 4 => Some(Info)
    case 6 => Some(Error)
    case _ => None
  }
  def valueOf(name: String): Option[LogMessageLevel] = name.toLowerCase match {
    case "debug" => Some(Debug)
    case "info" => Some(Info)
    case "error" => Some(Error)
    case _ => None
  }

  case object Debug extends LogMessageLevel(2, "Debug")
  case object Info extends LogMessageLevel(4, "Info")
  case object Error extends LogMessageLevel(6, "Error")
}

sealed abstract class LogMessageLevel(val value: Int, val name: String) extends org.apache.thrift.TEnum {
  def getValue() = value
}
