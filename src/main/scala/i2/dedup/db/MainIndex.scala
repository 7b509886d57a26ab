package i2.dedup.db

import i2.dedup._
import i2.dedup.streaming.PageHashHeader
import java.io.File
import org.apache.thrift.protocol.TBinaryProtocol
import org.apache.thrift.transport.{TMemoryBuffer, TMemoryInputTransport}

/**
 * The persistent chunk index: hash -> reference (a non-zero Long below 2^48), a cuckoo hash
 * (BufferedPageHash) over the memory-mapped array of an MMAPPageRefFile whose user header is a
 * PageHashHeader. Lookups only return candidates (16-bit signatures can collide); the caller
 * verifies a candidate and, on a mismatch, asks again with the RetryToken for the next one.
 * All methods are synchronized.
 */
object MainIndex {
  /** Bytes per slot in the file (BufferedPageRefArray). */
  private val SlotSize = 8

  /**
   * Number of slots for the header's params: maxPages * pageSize / sampleRate sampled hashes plus
   * ten percent, as BufferedPageHash.apply sizes its table.
   */
  def slots(hdr: PageHashHeader, pageSize: Int): Int = {
    val entries = hdr.params.maxPages.toLong * pageSize / hdr.params.sampleRate
    val n = entries + entries / 10 + 16
    require(n * SlotSize <= Int.MaxValue - 4096, "index too large: %d slots".format(n))
    n.toInt
  }

  /**
   * Creates a new index file at path (fails if it exists), sized by slots(hdr, pageSize), with
   * hdr as its header.
   */
  def create(path: String, hdr: PageHashHeader, pageSize: Int): MainIndex = {
    val f = MMAPPageRefFile.create(path, slots(hdr, pageSize) * SlotSize)
    try {
      f.writeHeader(encode(hdr))
      new MainIndex(f, hdr)
    } catch {
      case e: Throwable => f.close(); throw e
    }
  }

  /**
   * Opens an existing index file. Throws UncleanPageRefFile when it was not closed (the index
   * must then be rebuilt: delete the file and create it again), LockedRepoException when it is
   * open elsewhere, FileNotFoundException when it does not exist.
   */
  def open(path: String): MainIndex = {
    val f = MMAPPageRefFile.open(path)
    try new MainIndex(f, decode(f.readHeader()))
    catch {
      case e: Throwable => f.close(); throw e
    }
  }

  /** open when path exists, else create. */
  def openOrCreate(path: String, hdr: => PageHashHeader, pageSize: Int): MainIndex =
    if (new File(path).exists) open(path) else create(path, hdr, pageSize)

  private def encode(hdr: PageHashHeader): Array[Byte] = {
    val buf = new TMemoryBuffer(512)
    hdr.write(new TBinaryProtocol(buf))
    java.util.Arrays.copyOf(buf.getArray, buf.length)
  }

  private def decode(bytes: Array[Byte]): PageHashHeader =
    PageHashHeader.decoder(new TBinaryProtocol(new TMemoryInputTransport(bytes)))
}

final class MainIndex private (file: MMAPPageRefFile, private[this] var hdr: PageHashHeader) {
  /** Where a lookup continues: the next probe of the hash's 16 slots. */
  type RetryToken = Int

  private[this] val map = file.map()

  /** Number of slots. */
  val size: Int = map.capacity / MainIndex.SlotSize

  private[this] val hash = new BufferedPageHash(new BufferedPageRefArray(map, size))
  private[this] var closed = false

  def header: PageHashHeader = synchronized(hdr)

  /** Replaces the header (at most 4068 bytes encoded) and forces it to disk. */
  def writeHeader(h: PageHashHeader): Unit = synchronized {
    check()
    file.writeHeader(MainIndex.encode(h))
    hdr = h
  }

  /**
   * Adds h -> ref (0 < ref < 2^48). When all of h's slots are taken, an occupant is moved; reader
   * gives the hash stored under an occupant's reference and may throw to abort the add. When no
   * occupant can move the entry is not stored (logged).
   */
  def add(h: Hashable, ref: Long, reader: Long => Array[Byte]): Unit = synchronized {
    check()
    hash.add(h, ref)(reader)
  }

  /** The first candidate reference for h and the token for the next one. */
  def lookup(h: Hashable): Option[(Long, RetryToken)] = lookup(h, 0)

  /** The next candidate reference for h after the one that returned token. */
  def lookup(h: Hashable, token: RetryToken): Option[(Long, RetryToken)] = synchronized {
    check()
    hash.candidate(h, token)
  }

  /** Removes the entry h -> ref; throws PageHashDeleteFailedException when there is none. */
  def drop(h: Hashable, ref: Long): Unit = synchronized {
    check()
    hash.drop(h, ref)
  }

  /** Removes every entry whose reference satisfies pred; returns how many were removed. */
  def clean(pred: Long => Boolean): Long = synchronized {
    check()
    hash.clean(pred)
  }

  /** Forces the entries to disk (the file stays marked unclean until close). */
  def flush(): Unit = synchronized {
    check()
    file.flush()
  }

  /** Flushes and marks the file clean; the index cannot be used afterwards. */
  def close(): Unit = synchronized {
    if (!closed) {
      closed = true
      file.close()
    }
  }

  private def check(): Unit = if (closed) throw new IllegalStateException("MainIndex is closed")
}
