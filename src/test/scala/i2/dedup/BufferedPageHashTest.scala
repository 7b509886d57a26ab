package i2.dedup

import org.junit.Assert._
import org.junit.Test
import scala.collection.mutable
import scala.util.Random

class BufferedPageHashTest {
  private val r = new Random(2)
  private val stored = mutable.Map[Long, Array[Byte]]()
  private implicit val reader: Long => Array[Byte] = stored

  private def probes(h: ShaHash, size: Int) =
    (0 until 16).map(i => ((h.shorthash1 + i * h.shorthash2) % size).abs.toInt)

  @Test def addLookupDrop(): Unit = {
    val hash = new BufferedPageHash(BufferedPageRefArray(1000))
    val entries = (1 to 200).map { i =>
      val h = TestUtil.randomHash(r); val ref = 0x100L * (i % 2 + 1) | i
      stored(ref) = h; hash.add(new ShaHash(h), ref); (h, ref)
    }
    entries.foreach { case (h, ref) => assertEquals(Some(ref), hash.lookup(new ShaHash(h))) }
    assertEquals(None, hash.lookup(new ShaHash(TestUtil.randomHash(r))))
    val (h0, ref0) = entries.head
    hash.drop(new ShaHash(h0), ref0)
    assertEquals(None, hash.lookup(new ShaHash(h0)))
    // drop every entry whose reference has 0x200 set (the odd i; the first one is gone already)
    assertEquals(99L, hash.dropAll(0xF00L, 0x100L * 2))
    entries.tail.foreach { case (h, ref) =>
      assertEquals(if ((ref & 0x200L) != 0) None else Some(ref), hash.lookup(new ShaHash(h)))
    }
  }

  @Test def cuckooMove(): Unit = {
    val size = 64
    val refs = BufferedPageRefArray(size)
    val hash = new BufferedPageHash(refs)
    val h = new ShaHash(TestUtil.randomHash(r))
    val slots = probes(h, size).distinct
    // occupy all probe slots of h with entries of other hashes
    val others = slots.zipWithIndex.map { case (idx, i) =>
      val o = TestUtil.randomHash(r); val ref = 1000L + i
      stored(ref) = o
      refs.put(idx, ((new ShaHash(o).shorthash1 + idx * new ShaHash(o).shorthash2) >> 16).toShort, ref)
      (o, ref)
    }
    stored(7L) = h.value
    hash.add(h, 7L)
    assertEquals(Some(7L), hash.lookup(h))
    assertEquals(7L, refs.get(slots.head)._2) // h took its first slot, whose occupant moved to one of its own
    assertEquals(Some(others.head._2), hash.lookup(new ShaHash(others.head._1)))
  }
}
