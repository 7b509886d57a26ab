/*
 * Defines three index states as singleton objects, each with an integer code and a name, plus
 * lookups that map a code or a name back to its object; the base class hands out the code through
 * TEnum's getValue.
 */
package i2.dedup.streaming

object IndexState {
  
  case object FatalError extends IndexState(0, "FatalError")
  case object Ok extends IndexState(1, "Ok")
  case object Rebuilding extends IndexState(2, "Rebuilding")

  /**
   * Codes outside 0 to 2 throw; for example, 3 raises NoSuchElementException with message "3".
   */
  def apply(value: Int): IndexState = {
    value match {
      case 0 => FatalError
      case 1 => Ok
      case 2 => Rebuilding
      case _ => throw new NoSuchElementException(value.toString)
    }
  }

  def get(value: Int): Option[IndexState] = {
    value match {
      case 0 => Some(FatalError)
      case 1 => Some(Ok)
      case 2 => Some(Rebuilding)
      case _ => None
    }
  }

  def valueOf(name: String): Option[IndexState] = {
    name.toLowerCase match {
      case "fatalerror" => Some(FatalError)
      case "ok" => Some(Ok)
      case "rebuilding" => Some(Rebuilding)
      case _ => None
    }
  }
}

abstract class IndexState(val value: Int, val name: String) extends org.apache.thrift.TEnum {
  def getValue() = value
}
