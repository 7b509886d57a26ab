package i2.dedup

import java.nio.ByteBuffer

/** Defines the interface of an array of page references
  */
trait PageRefArray {
  type Signature = Short
  type PageRef = Long
  type Entry = (Signature, PageRef)

  def size: Int
  def get(idx: Int): Entry
  def put(idx: Int, sig: Signature, ref: PageRef)
  /**
   * dropAll passes (0, 0L) as the replacement, which turns matching slots back into Null.
   */
  def replaceAll(refMask: PageRef, refValue: PageRef, sigReplacement: Signature, refReplacement: PageRef): Long
  /**
   * An all-zero entry is an empty slot, so 0 cannot be a stored reference.
   */
  val Null: Entry = (0, 0)
}

trait LRUCache[Key, Value] {
  /** Inserts a new item that has just been fetched.
    */
  def insert(k: Key, v: Value)

  def ping(k: Key)

  def onEviction(k: Key, v: Value)
}

trait ChunkHashReading {
  def readChunkHash(chunkRef: Long): Array[Byte]

  def readChunk(chunkRef: Long): (Array[Byte], Long)
}

/** This trait defines a hash interface that maps hashes to references.
  */
trait PageHashing {

  /**
   * Maps a chunk reference to its stored hash bytes, which lookup compares with the wanted hash
   * because signatures can collide.
   */
  type ChunkHashReader = Long => Array[Byte]

  /**
   * BufferedPageHash rejects a ref of 0, since it marks empty slots.
   */
  def add(h: Hashable, ref: Long)(implicit reader: ChunkHashReader)

  def lookup(h: Hashable)(implicit reader: ChunkHashReader): Option[Long]

  def drop(h: Hashable, ref: Long)

  /**
    * Drop all hashes whose reference matches the given mask and value
    */
  def dropAll(refMask: Long, refValue: Long): Long
}

trait PageSummaryCaching {
  type PageId = Int
  type ChunkRef = Long
  type Entry = (PageId, ChunkRef)

  def cachePage(pageId: PageId, p: PageSummary)

  def lookup(hash: Array[Byte]): Option[Entry]
}

trait PageSummary {

  /** Adds a chunk hash and its reference to the summary. */
  def addChunk(h: Array[Byte], chunkRef: Long): Long

  /** Runs the given function on a subset of the entries.
    */
  def foreachSample[T](stepsize: Int)(fn: (Array[Byte], Long, Long) => T)
}

trait Page {
  /** Adds a chunk and its hash to the page. */
  def addChunk(h: Array[Byte], chunk: Array[Byte]): Long

  /** Fill a buffer with bytes from the chunk region
    */
  def readChunk(b: ByteBuffer, f: repo.ReadableFile, chunkRef: Long)
}

trait Persisting {
  def write(f: repo.WritableFile)
}

trait Unpersisting {
  def read(f: repo.ReadableFile)
}
