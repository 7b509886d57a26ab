/*
 * Round-trips the repo2 formats through in-memory buffers. Pages are written by a DefaultFormatter
 * at store offset 1000 and parsed back into their directory and chunks, and chunk directories are
 * finished, parsed and sampled. Every single flipped byte of a stored page must raise
 * DataException. A 5000-entry stream is written through RecoveryInfoFormatter into the in-memory
 * Store. It is then read whole, cut short, sought into, and read around a refused subtree.
 */
package i2.dedup.repo2

import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.Arrays
import org.junit.Assert._
import org.junit.Test
import scala.collection.mutable

class FormatTest {
  private def sha1(b: Array[Byte]) = MessageDigest.getInstance("SHA-1").digest(b)
  /**
   * Gives a buffer of 4 to 10 bytes with i in its first four, so chunk lengths differ: data(9) is
   * 4 + 9 % 7 = 6 bytes.
   */
  private def data(i: Int) = ByteBuffer.allocate(4 + i % 7).putInt(0, i)
  private def bytes(b: ByteBuffer) = { val a = new Array[Byte](b.remaining()); b.duplicate().get(a); a }

  /** Writes one page at store offset 1000 and returns the stored bytes, padded with that offset. */
  private def writePage(fill: Formatter => Unit, flags: Byte = 0): (ByteBuffer, Int) = {
    val store = ByteBuffer.allocate(1 << 16)
    store.position(1000)
    // The write callback puts header and body at the store's current position and returns where
    // they began, so the page lands at 1000. The 7 is the page id that the directory test reads
    // back.
    val f = DefaultFormatter((h, hdr, body) => { val o = store.position(); store.put(hdr).put(body); o.toLong },
      7, DefaultFormatter.newBackingBuffer(8, 4096), chunks = 8)
    fill(f)
    val (offset, length) = f.writeDown()
    assertEquals(1000L, offset)
    // After flip the limit is the end of the written bytes, and later checks treat it as the end
    // of stored data.
    store.flip()
    (store, length)
  }

  @Test def pageParsesBackToItsDirectoryAndChunks() {
    val (store, length) = writePage(f => (0 until 3).foreach(i => f.append(ChunkType.Raw, sha1(bytes(data(i))), data(i))))
    store.position(1000)
    val page = DefaultFormatter.parse(store, new Array[Byte](20))
    assertEquals(ChunkType.Page, page.ctype)
    assertEquals(length, page.chunk.remaining())
    val dir = DefaultFormatter.pageDirectory(1000, page.chunk)
    assertEquals(7L, dir.pageId)
    assertEquals(3, dir.length)
    var i = 0
    // Chunks follow the page directly: the first starts at 1000 plus the page's raw chunk size,
    // and each later one starts where the previous rawChunkSize ends.
    var end = 1000L + DefaultFormatter.rawChunkSize(length)
    dir.sample(1) { (offset, len, hash) =>
      assertEquals(end, offset)
      store.position(offset.toInt)
      DefaultFormatter.parse(store, new Array[Byte](20)) match {
        case Chunk.Raw(h, chunk) =>
          assertArrayEquals(bytes(data(i)), bytes(chunk))
          assertArrayEquals(h, hash)
          assertArrayEquals(hash, dir.getHash(i))
      }
      assertEquals(data(i).remaining(), len)
      end += DefaultFormatter.rawChunkSize(len)
      i += 1
    }
    assertEquals(3, i)
    // The third chunk must end exactly where the written data ends.
    assertEquals(store.limit().toLong, end)
  }

  @Test def metadataPageListsChunkDirsUnderTheirLeadId() {
    val cdf = DefaultFormatter.chunkDirFormatter(0, DefaultFormatter.chunkdirBuffer(4))
    cdf.append(sha1(Array[Byte](1)), 3, 10, ChunkType.Raw)
    val leadId = sha1(sha1(Array[Byte](1)))
    val (contentHash, chunk) = cdf.finish(9, leadId)
    // Moves past the first 27 bytes of the finished chunk before passing it on as metadata; the
    // Store helper does the same.
    chunk.position(chunk.position() + 27)
    val (store, _) = writePage(_.appendMeta(leadId, contentHash, chunk))
    store.position(1000)
    val dir = DefaultFormatter.pageDirectory(1000, DefaultFormatter.parse(store, new Array[Byte](20)).chunk)
    dir.sample(1) { (offset, _, hash) =>
      assertArrayEquals(leadId, hash)
      store.position(offset.toInt)
      val refs = DefaultFormatter.parse(store, new Array[Byte](20))
      assertEquals(ChunkType.Refs, refs.ctype)
      assertArrayEquals(contentHash, refs.hash)
      assertArrayEquals(leadId, DefaultFormatter.chunkDir(refs.chunk).leadId)
    }
  }

  @Test def chunkDirRoundTripKeepsEntriesLengthAndLeadId() {
    val buf = DefaultFormatter.chunkdirBuffer(rawCapacity = 3)
    // The buffer has room for three entries, and the directory is built with flags 5, which the
    // parsed directory must report back.
    val cdf = DefaultFormatter.chunkDirFormatter(0, buf, 5)
    val entries = (0 until 3).map(i => (sha1(Array(i.toByte)), i + 100L, i * 1000L, if (i == 1) ChunkType.Refs else ChunkType.Raw))
    for ((h, p, o, t) <- entries) { assertTrue(cdf.canAppend); cdf.append(h, p, o, t) }
    // Three appends fill a buffer sized for rawCapacity 3.
    assertFalse(cdf.canAppend)
    val (hash, chunk) = cdf.finish(0)(Constants.ZERO_LEADID)
    assertEquals(0, chunk.position())
    val parsed = DefaultFormatter.parse(chunk, new Array[Byte](20))
    assertArrayEquals(hash, parsed.hash)
    assertTrue(parsed.chunk.remaining() <= cdf.byteSize)
    val dir = DefaultFormatter.chunkDir(parsed.chunk)
    assertEquals(3, dir.length)
    assertEquals(5, dir.flags)
    assertArrayEquals(Constants.ZERO_LEADID, dir.leadId)
    val seen = mutable.ArrayBuffer[(Seq[Byte], Long, Long, Byte)]()
    dir.sample(1) { (h, p, o, t) => seen += ((h.toSeq, p, o, t)) }
    assertEquals(entries.map(e => (e._1.toSeq, e._2, e._3, e._4)), seen)
  }

  @Test def everyFlippedByteIsRejected() {
    val (store, length) = writePage(_.append(ChunkType.Raw, sha1(bytes(data(1))), data(1)))
    val next = 1000 + DefaultFormatter.rawChunkSize(length)
    // Each byte from 1000 to the end is flipped in a fresh copy. Parsing starts at the page for
    // flips inside it and at the following raw chunk otherwise, so every flip lies in the chunk
    // being parsed.
    for (i <- 1000 until store.limit()) {
      val b = ByteBuffer.allocate(store.limit())
      b.put(store.duplicate()).flip()
      b.put(i, (~b.get(i)).toByte)
      b.position(if (i < next) 1000 else next)
      try {
        DefaultFormatter.parse(b, new Array[Byte](20))
        fail("byte " + i)
      } catch {
        case _: DataException =>
      }
    }
  }

  @Test def chunkStartSearchStopsAtTheNextChunk() {
    val (store, length) = writePage(_.append(ChunkType.Raw, sha1(bytes(data(1))), data(1)))
    val next = 1000 + DefaultFormatter.rawChunkSize(length)
    store.position(1001)
    // Scanning from one byte past the page start, the returned distance must reach exactly the
    // start of the next chunk.
    assertEquals(next - 1001, DefaultFormatter.findPossibleChunkStart(store))
  }

  /** Stores chunk dirs by (leadId, page) as a metadata page would. */
  private class Store {
    /**
     * Lead ids are keyed as byte Seqs because arrays compare by identity; the page number
     * completes the key.
     */
    val dirs = mutable.Map[(Seq[Byte], Long), Array[Byte]]()
    var page = 0L
    def writeDown(cdf: ChunkDirFormatter, leadId: LeadId) = {
      // Page numbers count up from 1, one per written directory.
      page += 1
      val (_, chunk) = cdf.finish(page, leadId)
      chunk.position(chunk.position() + 27)
      dirs((leadId.toSeq, page)) = bytes(chunk)
      (leadId, page)
    }
    def reader(h: Array[Byte], p: PageId, into: ByteBuffer) = {
      // The copy goes through a duplicate so that the passed buffer keeps its position for
      // chunkDir.
      into.duplicate().put(dirs((h.toSeq, p)))
      DefaultFormatter.chunkDir(into)
    }
  }

  private val chunks = 5000
  private def hash(i: Int) = sha1(BigInt(i).toByteArray)

  private def buildTree(s: Store) = {
    // Each formatter reuses a cleared 2048-entry buffer, and each finished directory goes to the
    // Store through writeDown.
    val rif = new RecoveryInfoFormatter(() => DefaultFormatter.chunkdirBuffer(2048),
      b => { b.clear(); DefaultFormatter.chunkDirFormatter(0, b) }, s.writeDown _)
    val md = MessageDigest.getInstance("SHA-1")
    for (i <- 0 until chunks) {
      // Entry i has page i / 100 and length i % 50 + 1, so entry 150 has page 1 and length 1.
      rif.append(hash(i), i / 100, i % 50 + 1)
      md.update(hash(i))
      // digest() resets md, so after entry 2047 the check covers hashes 0..2047 and after entry
      // 4095 only hashes 2048..4095.
      if (i % 2048 == 2047)
        assertArrayEquals(md.digest(), rif.pushUp())
    }
    val (root, page) = rif.finish()
    RecoveryInfo(root, page, () => DefaultFormatter.chunkdirBuffer(2048), s.reader _)
  }

  @Test def recoveryInfoReadsTheStreamBackInOrder() {
    val ri = buildTree(new Store)
    // size is the sum of all entry lengths.
    assertEquals((0 until chunks).map(_ % 50 + 1L).sum, ri.size())
    var i = 0
    val end = ri.read { (h, p, l) =>
      assertArrayEquals(hash(i), h)
      assertEquals(i / 100L, p)
      assertEquals(i % 50 + 1, l)
      i += 1
      true
    }
    assertEquals(chunks, i)
    assertEquals(ri.size(), end.readOffset())
    // read returns a new position and leaves ri at offset 0.
    assertEquals(0L, ri.readOffset())

    var n = 0
    // The callback returns false on its 3001st call, so the reached offset covers exactly the
    // first 3000 entries.
    val half = ri.read { (_, _, _) => n += 1; n <= 3000 }
    assertEquals((0 until 3000).map(_ % 50 + 1L).sum, half.readOffset())
  }

  @Test def seekLandsOnTheChunkHoldingTheTarget() {
    val ri = buildTree(new Store)
    // The target is three bytes into entry 2549; seek must land on that entry's start.
    val target = (0 until 2549).map(_ % 50 + 1L).sum + 3
    val at = ri.seek(target)
    assertEquals(target - 3, at.readOffset())
    at.read { (h, _, _) => assertArrayEquals(hash(2549), h); false }
    // Seeking to the total size lands at the end.
    assertEquals(ri.size(), ri.seek(ri.size()).readOffset())
  }

  @Test def resilientReadSkipsARefusedSubtree() {
    val s = new Store
    val ri = buildTree(s)
    // This is the digest of hashes 0..2047, the value pushUp returned for the first subtree, which
    // the filter refuses.
    val refused = hash(0 until 2048 map (i => hash(i)))
    var lefts = List[Long]()
    var rights = 0
    val end = ri.resilientRead((h, _) => !Arrays.equals(h, refused)) {
      case Left((_, skipped)) => lefts ::= skipped
      case Right(_) => rights += 1
    }
    // The read gives one Left, skipping the total length of entries 0..2047, then one Right for
    // each remaining entry.
    assertEquals(List((0 until 2048).map(_ % 50 + 1L).sum), lefts)
    assertEquals(chunks - 2048, rights)
    assertEquals(ri.size(), end.readOffset())
  }

  private def hash(hs: Seq[Array[Byte]]) = { val md = MessageDigest.getInstance("SHA-1"); hs.foreach(md.update); md.digest() }
}
