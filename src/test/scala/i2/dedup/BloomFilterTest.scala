/*
 * Inserts 1000 seeded random 20-byte keys into a BufferedBloomFilter sized for 1% errors and
 * bounds the insert collisions and the false positives, checks that an oversized filter is
 * refused, and that MurmurHash2 is stable per seed.
 */
package i2.dedup

import org.junit.Assert._
import org.junit.Test
import scala.util.Random

class BloomFilterTest {
  import BinaryIterativeHashing.byteArrayHasher

  @Test def insertAndQuery(): Unit = {
    val r = new Random(1)
    val bf = BufferedBloomFilter[Array[Byte]](1000, 0.01)
    val in = Seq.fill(1000)(TestUtil.randomHash(r))
    val seenBefore = in.count(h => bf.insert(h)) // a new key is reported present only when all its bits were set
    // 10 is 1% of the 1000 keys.
    assertTrue("reported present: " + seenBefore, seenBefore < 10)
    assertTrue(bf.insert(in.head)) // already there
    assertTrue(in.forall(h => bf.maybeContained(h)))
    val falsePositives = Seq.fill(10000)(TestUtil.randomHash(r)).count(h => bf.maybeContained(h))
    // 500 of 10,000 probes is 5%, leaving slack over the 1% target.
    assertTrue("false positives: " + falsePositives, falsePositives < 500)
    assertFalse(BufferedBloomFilter[Array[Byte]](1000, 0.6).maybeContained(in.head)) // one hash function
  }

  @Test(expected = classOf[BloomFilterException]) def tooLarge(): Unit =
    BufferedBloomFilter[Array[Byte]](10000000000L, 0.01)

  @Test def murmurIsStable(): Unit = {
    val d = "hello world".getBytes
    // Equal contents in another array hash alike; another seed changes the result.
    assertEquals(MurmurHash2.hash(d, 7), MurmurHash2.hash(d.clone, 7))
    assertNotEquals(MurmurHash2.hash(d, 7), MurmurHash2.hash(d, 8))
  }
}
