/*
 * Maps each fsck object-check command to and from its Thrift integer code and to its name. Unknown
 * codes make apply throw, while get and valueOf return None.
 */
package i2.dedup.streaming

object FsckObjectCheckCommandEnum {
  
  case object Skip extends FsckObjectCheckCommandEnum(0, "Skip")
  
  case object IncrementalRecheck extends FsckObjectCheckCommandEnum(1, "IncrementalRecheck")
  
  case object IncrementalContinue extends FsckObjectCheckCommandEnum(2, "IncrementalContinue")
  
  case object FullCheck extends FsckObjectCheckCommandEnum(3, "FullCheck")
  
  /**
   * Throws NoSuchElementException for any code outside 0 to 3, for example apply(4).
   */
  def apply(value: Int): FsckObjectCheckCommandEnum = value match {
    
    case 0 => Skip
    
    case 1 => IncrementalRecheck
    
    case 2 => IncrementalContinue
    
    case 3 => FullCheck
    
    case _ => throw new NoSuchElementException(value.toString)
  }
  
  
  def get(value: Int): Option[FsckObjectCheckCommandEnum] = value match {
    
    case 0 => Some(Skip)
    
    case 1 => Some(IncrementalRecheck)
    
    case 2 => Some(IncrementalContinue)
    
    case 3 => Some(FullCheck)
    
    case _ => None
  }
  
  
  /**
   * Lowercases the input first, so "FULLCHECK" and "FullCheck" both give FullCheck.
   */
  def valueOf(name: String): Option[FsckObjectCheckCommandEnum] = name.toLowerCase match {
    
    case "skip" => Some(Skip)
    
    case "incrementalrecheck" => Some(IncrementalRecheck)
    
    case "incrementalcontinue" => Some(IncrementalContinue)
    
    case "fullcheck" => Some(FullCheck)
    
    case _ => None
  }
}

abstract class FsckObjectCheckCommandEnum(val value: Int, val name: String) extends org.apache.thrift.TEnum {
  /**
   * Meets the Thrift TEnum interface by returning the integer code.
   */
  def getValue() = value
}
