/*
 * Defines four outcomes of a simulated recovery as singleton objects with integer codes 1 to 4 and
 * names, plus code and name lookups; no object has code 0.
 */
package i2.dedup.streaming

object SimulateRecoverResultStatus {
  
  case object Ok extends SimulateRecoverResultStatus(1, "Ok")
  case object DataProblem extends SimulateRecoverResultStatus(2, "DataProblem")
  case object StoppedByUser extends SimulateRecoverResultStatus(3, "StoppedByUser")
  case object InternalError extends SimulateRecoverResultStatus(4, "InternalError")

  def apply(value: Int): SimulateRecoverResultStatus = {
    value match {
      case 1 => Ok
      case 2 => DataProblem
      case 3 => StoppedByUser
      case 4 => InternalError
      case _ => throw new NoSuchElementException(value.toString)
    }
  }

  /**
   * Uses the same mapping as apply, but an unknown code such as 0 or 5 gives None instead of
   * throwing.
   */
  def get(value: Int): Option[SimulateRecoverResultStatus] = {
    value match {
      case 1 => Some(Ok)
      case 2 => Some(DataProblem)
      case 3 => Some(StoppedByUser)
      case 4 => Some(InternalError)
      case _ => None
    }
  }

  def valueOf(name: String): Option[SimulateRecoverResultStatus] = {
    // The input is lowercased before matching, so "StoppedByUser" and "STOPPEDBYUSER" both give
    // StoppedByUser.
    name.toLowerCase match {
      case "ok" => Some(Ok)
      case "dataproblem" => Some(DataProblem)
      case "stoppedbyuser" => Some(StoppedByUser)
      case "internalerror" => Some(InternalError)
      case _ => None
    }
  }
}

abstract class SimulateRecoverResultStatus(val value: Int, val name: String) extends org.apache.thrift.TEnum {
  def getValue() = value
}
