package i2.dedup.repo2

import java.nio.ByteBuffer
import java.security.MessageDigest
import scala.collection.mutable.ArrayBuffer

/**
 * Builds the recovery tree of one stream: leaves list its Raw chunks (hash, page, length), upper
 * levels list Refs (leadId, page, subtree size). A dir's leadId is the SHA-1 over the hashes it
 * lists.
 */
final class RecoveryInfoFormatter(newBuffer: () => ByteBuffer,
                                  newFormatter: ByteBuffer => ChunkDirFormatter,
                                  writeDown: (ChunkDirFormatter, LeadId) => (Array[Byte], PageId)) {

  private[this] final class Level(val buffer: ByteBuffer) {
    val cdf = newFormatter(buffer)
    val md = MessageDigest.getInstance("SHA-1")
    var size = 0L
    var entries = 0

    def add(hash: Array[Byte], pageId: PageId, length: Long, ctype: ChunkType.Type) {
      cdf.append(hash, pageId, length, ctype)
      md.update(hash)
      size += length
      entries += 1
    }
  }

  private[this] val levels = ArrayBuffer(new Level(newBuffer()))

  def append(hash: Array[Byte], pageId: PageId, length: Int) {
    levels(0).add(hash, pageId, length, ChunkType.Raw)
  }

  def pushUp(): LeadId = push(0)

  /**
   * Writes every level up to a single root and returns the root's leadId and page.
   */
  def finish(): (Array[Byte], PageId) = {
    var level = 0
    while (level < levels.size - 1) {
      if (levels(level).entries > 0)
        push(level)
      level += 1
    }
    val root = levels(level)
    val leadId = root.md.digest()
    (leadId, writeDown(root.cdf, leadId)._2)
  }

  def snapshot(): Seq[ChunkDir] =
    levels.map(l => l.cdf.snapshot(l.md.clone().asInstanceOf[MessageDigest].digest()))

  private[this] def push(level: Int): LeadId = {
    val l = levels(level)
    val leadId = l.md.digest()
    val (_, pageId) = writeDown(l.cdf, leadId)
    // writeDown has copied the chunk out, so the buffer is reused.
    levels(level) = new Level(l.buffer)
    if (level + 1 == levels.size)
      levels += new Level(newBuffer())
    val parent = levels(level + 1)
    parent.add(leadId, pageId, l.size, ChunkType.Refs)
    if (!parent.cdf.canAppend)
      push(level + 1)
    leadId
  }
}

object RecoveryInfo {
  /**
   * Decides whether the subtree under a Refs entry (leadId, page) is read.
   */
  type RRFilter = (Array[Byte], PageId) => Boolean

  def apply(hash: Array[Byte], pageId: PageId, newBuffer: () => ByteBuffer,
            reader: (Array[Byte], PageId, ByteBuffer) => ChunkDir): RecoveryInfo = {
    val cursor = new Cursor(newBuffer, reader)
    val root = cursor.load(0, hash, pageId)
    var size = 0L
    root.sample(1) { (_, _, length, _) => size += length }
    new RecoveryInfo(cursor, hash, pageId, 0, size)
  }

  /**
   * The dirs last read, one buffer per tree level, shared by the values of one object.
   */
  private final class Cursor(newBuffer: () => ByteBuffer, reader: (Array[Byte], PageId, ByteBuffer) => ChunkDir) {
    private[this] val loaded = ArrayBuffer[(Seq[Byte], PageId, ByteBuffer, ChunkDir)]()

    def load(depth: Int, hash: Array[Byte], pageId: PageId): ChunkDir = {
      if (depth == loaded.size)
        loaded += ((Nil, -1L, newBuffer(), null))
      val (h, p, buffer, dir) = loaded(depth)
      if (p == pageId && h == hash.toSeq) dir
      else {
        loaded(depth) = (Nil, -1L, buffer, null)
        buffer.clear()
        val d = reader(hash, pageId, buffer)
        loaded(depth) = (hash.toSeq, pageId, buffer, d)
        d
      }
    }
  }

  private type Leaf = (Array[Byte], PageId, Int) => Boolean
  private type Failed = (Throwable, Long) => Unit
}

/**
 * A read position in one object. The value does not change; reads return a new one.
 */
final class RecoveryInfo private (cursor: RecoveryInfo.Cursor, hash: Array[Byte], pageId: PageId,
                                  offset: Long, total: Long) {
  import RecoveryInfo._

  def readOffset(): Long = offset

  def size(): Long = total

  /**
   * Calls cb for each chunk from readOffset on, until it returns false.
   */
  def read(cb: (Array[Byte], PageId, Int) => Boolean): RecoveryInfo =
    at(walk(root, 0, 0, cb, None, None)._1)

  /**
   * Reads to the end; subtrees that fail to read or that the filter refuses are reported as
   * Left((error, bytes skipped)) and skipped.
   */
  def resilientRead(filter: RRFilter)(cb: Either[(Throwable, Long), (Array[Byte], PageId, Int)] => Unit): RecoveryInfo = {
    val leaf: Leaf = { (h, p, l) => cb(Right((h, p, l))); true }
    val failed: Failed = { (e, l) => cb(Left((e, l))) }
    at(walk(root, 0, 0, leaf, Some(filter), Some(failed))._1)
  }

  /**
   * Moves to the start of the chunk that holds pos.
   */
  def seek(pos: Long): RecoveryInfo =
    new RecoveryInfo(cursor, hash, pageId, pos, total).read((_, _, _) => false)

  private[this] def root = cursor.load(0, hash, pageId)

  private[this] def at(o: Long) = new RecoveryInfo(cursor, hash, pageId, o, total)

  /**
   * Walks dir, which starts at object position base; returns the position reached and whether
   * cb stopped the walk.
   */
  private[this] def walk(dir: ChunkDir, depth: Int, base: Long, cb: Leaf,
                         filter: Option[RRFilter], failed: Option[Failed]): (Long, Boolean) = {
    var pos = base
    var i = 0
    while (i < dir.length) {
      val size = dir.offset(i)
      if (pos + size > offset) {
        val h = dir.hash(i)
        val p = dir.pageId(i)
        if (dir.ctype(i) == ChunkType.Raw) {
          if (!cb(h, p, size.toInt))
            return (pos, true)
        } else if (filter.exists(f => !f(h, p))) {
          failed.get(new DataException("Chunk dir refused by filter, page " + p), pos + size - (pos max offset))
        } else {
          val child = try {
            Some(cursor.load(depth + 1, h, p))
          } catch {
            case e: Exception if failed.isDefined =>
              failed.get(e, pos + size - (pos max offset))
              None
          }
          for (c <- child) {
            val (reached, stopped) = walk(c, depth + 1, pos, cb, filter, failed)
            if (stopped)
              return (reached, true)
          }
        }
      }
      pos += size
      i += 1
    }
    (pos, false)
  }
}
