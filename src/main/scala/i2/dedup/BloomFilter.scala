/*
 * Builds Bloom filters in a direct ByteBuffer. The factory sizes the bit array and hash count from
 * the expected key count and error rate, writes a 24-byte header, and gives the bytes after it to
 * the filter. Insert and lookup both derive hashCount bit positions from two hashes of the
 * element, reading and setting bits through BitSetHelper. The hash functions are supplied
 * implicitly for each element type.
 */
package i2.dedup

import grizzled.slf4j.Logging
import java.nio.ByteBuffer

/**
 * Note: bloom filters of the same type A with different IterativeHashing implementations are incompatible.
 */
object BufferedBloomFilter extends Logging {

  private val LOG2SQ = math.log(2) * math.log(2)
  private val MAGIC = 0x24283032
  private val VERSION = 1

  def apply[A](maxKeys: Long, errorRate: Double)(implicit h: IterativeHashing[A]): BloomFilter = {
    // Bits needed are maxKeys * -ln(errorRate) / ln(2)^2; 1000 keys at 0.01 give about 9585 bits.
    val bitSize = bloomBitSize(maxKeys, errorRate)
    val hashCount = bloomHashCount(maxKeys, bitSize)
    // Rounds bits up to whole bytes, so 9585 bits become 1199 bytes.
    val byteSize = (bitSize.toLong + 7) / 8
    if (byteSize + 24 > Int.MaxValue)
      throw new BloomFilterException("Bloom filter too large: " + bitSize.toLong)

    debug("Allocating new bloom filter. byteSize=%d hashCount=%d maxKeys=%d errorRate=%f" format(byteSize, hashCount, maxKeys, errorRate))
    val buf = allocateBuffer(byteSize + 24)
    // 24-byte header: magic, version, byte size, hash count, max keys
    buf.putInt(MAGIC)
    buf.putInt(VERSION)
    buf.putInt(byteSize.toInt)
    buf.putInt(hashCount)
    buf.putLong(maxKeys)

    // After the five puts the position is 24, so the slice starts exactly at the bit array.
    new BufferedBloomFilter(buf.slice(), byteSize.toInt, hashCount)
  }

  private def bloomBitSize(maxKeys: Long, errorRate: Double): Double = {
    maxKeys * (-math.log(errorRate) / LOG2SQ)
  }

  private def bloomHashCount(maxKeys: Long, bitSize: Double): Int = {
    // Rounds ln 2 times bits per key up; 9.585 bits per key gives 7 hashes.
    math.ceil(math.log(2) * (bitSize / maxKeys)).toInt
  }

  private def allocateBuffer(byteSize: Long): ByteBuffer = {
    require(byteSize <= Int.MaxValue)
    val size = byteSize.toInt
    ByteBuffer.allocateDirect(size)
  }

  private class BufferedBloomFilter(protected val bloom: ByteBuffer,
                                    protected val bloomSize: Int,
                                    protected val hashCount: Int) extends BloomFiltering {
    override def toString = "BufferedBloomFilter(bloomSize=%d,hashCount=%d): size=%d" format(bloomSize, hashCount, size)
  }

}

trait BloomFiltering extends BloomFilter {

  protected def bloom: ByteBuffer

  protected val bloomSize: Int
  protected val hashCount: Int

  /**
   * Counts only inserts that set at least one new bit, so repeated or colliding elements are not
   * counted.
   */
  private var size_ : Long = 0L

  require(hashCount > 0)
  require(bloomSize <= bloom.limit())

  def size = size_

  override def maybeContained[A](a: A)(implicit h: IterativeHashing[A]): Boolean = {
    val h1 = h.hash1(a)
    val h2 = h.hash2(a, h1)
    // forall stops at the first clear bit; false means the element was never inserted.
    0 until hashCount forall {
      i =>
        // The i-th position is h1 + i*h2 reduced modulo the bit count, and abs keeps a negative
        // remainder in range.
        val index = ((h1 + i * h2) % (bloomSize * 8)).abs.toInt
        BitSetHelper.isSet(bloom, index)
    }
  }

  override def insert[A](a: A)(implicit h: IterativeHashing[A]): Boolean = {
    var exists: Boolean = true

    val h1 = h.hash1(a)
    val h2 = h.hash2(a, h1)
    0 until hashCount foreach {
      i =>
        val index = ((h1 + i * h2) % (bloomSize * 8)).abs.toInt
        val wasSet = BitSetHelper.set(bloom, index)
        // Stays true only if every probed bit was already set.
        exists = exists && wasSet
    }
    if (!exists) size_ = size_ + 1
    exists
  }
}

private object BitSetHelper {

  /**
   * Set bit in a bitset, and return true if it was already set.
   */
  def set(bloom: ByteBuffer, index: Int) = {
    val b = bloom.get(index / 8)
    val newVal = (b | bit(index)).toByte
    if ((b & bit(index)) == 0) {
      bloom.put(index / 8, newVal)
      false
    } else {
      true
    }
  }

  def isSet(bloom: ByteBuffer, index: Int): Boolean = {
    val b = bloom.get(index / 8)
    (b & bit(index)) != 0
  }

  private def bit(index: Int) = {
    (1 << (index % 8)).toByte
  }

}

object BinaryIterativeHashing extends IterativeHashing[Array[Byte]] {
  implicit val byteArrayHasher = BinaryIterativeHashing

  override def hash1(sha: Array[Byte]): Long = {
    hash(sha, 0)
  }

  override def hash2(sha: Array[Byte], seed: Long): Long = {
    // Folds the 64-bit first hash into an Int seed for the second hash.
    hash(sha, seed.toInt ^ (seed >>> 31).toInt)
  }

  override def hashTypeId = 1

  private def hash(sha: Array[Byte], seed: Int): Int = {
    val r = MurmurHash2.hash(sha, seed)
    // Complementing negatives keeps both hashes non-negative.
    if (r < 0) ~r else r
  }
}

trait IterativeHashing[A] {
  def hash1(a: A): Long
  def hash2(a: A, seed: Long): Long
  def hashTypeId: Int
}
