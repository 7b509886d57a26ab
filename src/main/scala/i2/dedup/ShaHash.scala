package i2.dedup

import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.Arrays

/** A chunk hash as the index sees it. */
trait Hashable {
  /** The raw digest. */
  def value: Array[Byte]

  /** Two independent numbers derived from the digest that place it in the on-disk index
    * (BufferedPageHash). They must never change for a given digest. */
  def shorthash1: Long
  def shorthash2: Long
}

/** A SHA-1 digest. Equal to another ShaHash or to an Array[Byte] with the same content. */
final class ShaHash(val value: Array[Byte]) extends Hashable {
  require(value.length >= 16, "digest too short: " + value.length)

  /** Big-endian bytes 0-7. */
  val shorthash1: Long = ShaHash.long(value, 0)
  /** Big-endian bytes 8-15, made odd so that the probe sequence never stands still. */
  val shorthash2: Long = ShaHash.long(value, 8) | 1L

  override def equals(other: Any): Boolean = other match {
    case s: ShaHash => Arrays.equals(value, s.value)
    case a: Array[Byte] => Arrays.equals(value, a)
    case _ => false
  }

  override def hashCode: Int = Arrays.hashCode(value)

  override def toString: String = value.map("%02x" format _).mkString
}

object ShaHash {
  /** SHA-1 of the remaining bytes of buf; buf's position and limit are left as they were. */
  def apply(buf: ByteBuffer): ShaHash = {
    val md = MessageDigest.getInstance("SHA-1")
    md.update(buf.duplicate())
    new ShaHash(md.digest())
  }

  private def long(a: Array[Byte], off: Int): Long = {
    var l = 0L
    var i = off
    while (i < off + 8) {
      l = (l << 8) | (a(i) & 0xffL)
      i += 1
    }
    l
  }
}

object HashUtil {
  /** Content-defined cut point for recovery-info blobs: true when the low 10 bits of the digest's
    * last two bytes are zero, a probability of 1/1024. The same chunks always cut at the same place. */
  def isCut(hash: Array[Byte]): Boolean = {
    val n = hash.length
    hash(n - 1) == 0 && (hash(n - 2) & 0x03) == 0
  }
}
