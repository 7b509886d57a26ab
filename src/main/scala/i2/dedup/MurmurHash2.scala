package i2.dedup

/** 32-bit MurmurHash2 (Austin Appleby), little-endian reading of the data. */
object MurmurHash2 {
  def hash(data: Array[Byte], seed: Int): Int = {
    val m = 0x5bd1e995
    val r = 24
    val len = data.length
    var h = seed ^ len
    val nblocks = len / 4
    var i = 0
    while (i < nblocks) {
      val o = i * 4
      var k = (data(o) & 0xff) | ((data(o + 1) & 0xff) << 8) | ((data(o + 2) & 0xff) << 16) | ((data(o + 3) & 0xff) << 24)
      k *= m
      k ^= k >>> r
      k *= m
      h *= m
      h ^= k
      i += 1
    }
    val t = nblocks * 4
    (len & 3) match {
      case 3 => h ^= (data(t + 2) & 0xff) << 16; h ^= (data(t + 1) & 0xff) << 8; h ^= data(t) & 0xff; h *= m
      case 2 => h ^= (data(t + 1) & 0xff) << 8; h ^= data(t) & 0xff; h *= m
      case 1 => h ^= data(t) & 0xff; h *= m
      case _ =>
    }
    h ^= h >>> 13
    h *= m
    h ^= h >>> 15
    h
  }
}

/** A Bloom filter over any type with an IterativeHashing (see BloomFilter.scala). */
trait BloomFilter {
  /** False means "certainly never inserted". */
  def maybeContained[A](a: A)(implicit h: IterativeHashing[A]): Boolean

  /** Inserts a; returns true when a was (probably) already contained. */
  def insert[A](a: A)(implicit h: IterativeHashing[A]): Boolean
}

class BloomFilterException(msg: String) extends RuntimeException(msg)
