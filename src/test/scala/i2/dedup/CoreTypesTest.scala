/*
 * Checks ShaHash reading, equality and short hashes, the eviction listener of GeneralizedJLRU,
 * GCUtil.freeBuffer on several buffer kinds, and metric naming in Instrumentation.
 */
package i2.dedup

import java.nio.ByteBuffer
import org.junit.Assert._
import org.junit.Test

class CoreTypesTest {
  @Test def shaHash(): Unit = {
    val b = ByteBuffer.wrap("xabc".getBytes)
    b.get()
    val h = ShaHash(b)
    // Building the hash leaves the buffer's position where it was.
    assertEquals(1, b.position())
    assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", h.toString) // SHA-1("abc")
    val same = new ShaHash(h.value.clone)
    // A ShaHash compares equal to a raw array of the same bytes.
    assertTrue(h == h.value.clone)
    assertEquals(h, same)
    assertEquals(h.hashCode, same.hashCode)
    assertEquals((h.shorthash1, h.shorthash2), (same.shorthash1, same.shorthash2))
    assertTrue(HashUtil.isCut(new Array[Byte](20)))
    assertFalse(HashUtil.isCut(Array.fill[Byte](20)(1)))
  }

  @Test def lruAsksListener(): Unit = {
    var evicted = List.empty[AnyRef]
    var allow = true
    val lru = new GeneralizedJLRU(2)
    lru.setEvictionListener(new GeneralizedJLRU.EvictionListener {
      def onEviction(key: AnyRef, value: AnyRef) = { evicted ::= key; allow }
    })
    // With capacity 2, get(1L) makes 2L the least recently used, so put(3L) evicts it.
    lru.put(1L, "a"); lru.put(2L, "b"); lru.get(1L); lru.put(3L, "c")
    assertEquals(List(2L), evicted)
    assertNull(lru.get(2L))
    allow = false
    // A listener returning false keeps the entry, so the map grows to 3.
    lru.put(4L, "d")
    assertEquals(3, lru.size())
  }

  @Test def freeBuffer(): Unit = {
    val d = ByteBuffer.allocateDirect(1024)
    GCUtil.freeBuffer(d.slice()) // left alone
    d.putInt(0, 1)
    GCUtil.freeBuffer(d)
    GCUtil.freeBuffer(d) // a second free does nothing
    GCUtil.freeBuffer(ByteBuffer.allocate(8))
  }

  @Test def metrics(): Unit = {
    object M extends metric.Instrumentation { protected def metricBasename = "test" }
    val t = M.declTimer("a", "b")
    assertEquals("v", metric.Helper.time(t)("v"))
    assertEquals(1L, t.getCount)
    // The timer is registered as the basename and parts joined with dots.
    assertSame(t, metric.Instrumentation.registry.getTimers.get("test.a.b"))
    M.declCounter("c").inc()
    // Declaring the same name again returns the same counter.
    assertEquals(1L, M.declCounter("c").getCount)
  }
}
