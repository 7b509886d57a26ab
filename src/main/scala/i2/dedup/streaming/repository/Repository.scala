package i2.dedup.streaming.repository

import java.nio.ByteBuffer
import com.twitter.util.Try
import i2.dedup.repo2.{BackingStoreSnapshot, Chunk, Formatter, PageDirectory, PageId}
import i2.dedup.streaming.DedupImageHeader

/**
 * The page store: log files of pages.
 */
trait Repository {
  def label: String
  def uuid: String

  def newHandle(): RepositoryHandle

  /**
   * The range a repair must walk to mend the damage found at offset.
   */
  def affectedRange(offset: Long): DataRange
  def repair(range: DataRange): RepairReport

  /**
   * The end of the log.
   */
  def maxOffset: Long

  /**
   * The log files that hold data past `since`, each from `since` or its start on.
   */
  def snapshots(since: Long): Seq[BackingStoreSnapshot]

  /**
   * Drops a page unless a backup references it (then false); purge() removes it for good.
   */
  def dropPage(pageId: PageId): Boolean

  /**
   * Deletes the log files no live page is left in; returns how many dropped pages went with them.
   */
  def purge(): Int

  def maxPageId: PageId
  def totalPages: Int
  def deletedPages: Int

  def close()
}

/**
 * Object headers under their object ids; an unknown id throws i2.dedup.repo.NoSuchObjectException.
 */
trait MetadataRepository {
  def putObject(oid: String, header: DedupImageHeader)
  def listObjects(): Seq[String]
  def getObject(oid: String): DedupImageHeader
  def deleteObject(oid: String)
  /** Removes the headers of deleted objects for good. */
  def evictDeleted()
}

trait ReadonlyRepositoryHandle {
  def newChunkDirBuffer(): ByteBuffer
  def newPageHeaderBuffer(): ByteBuffer

  /**
   * Puts the payload of the chunk at offset at into.position(), and sets the limit to its end.
   */
  def readChunk(into: ByteBuffer, offset: Long, n: Int): Chunk.Type

  /**
   * Throws PageNotFoundException for a page the repository does not hold.
   */
  def readPage(buf: ByteBuffer, pageId: PageId): Option[PageDirectory]

  /**
   * The handle stays usable.
   */
  def close()
}

trait RepositoryHandle extends ReadonlyRepositoryHandle {
  def newFormatterBuffer(): ByteBuffer
  def newFormatter(buf: ByteBuffer): Formatter
  def readDirectory(buf: ByteBuffer, offset: Long, n: Int): Try[PageDirectory]
  def pageOverwritten(pageId: PageId, offset: Long): Boolean
  def referencePage(pageId: PageId): Boolean
  def pageOffset(pageId: PageId): Option[Long]
}

/**
 * Store offsets [start, end).
 */
final case class DataRange(start: Long, end: Long)

final case class RepairReport(bytesLost: Long, newPages: Seq[Long], chunksLostAndFound: Seq[Long])

final class PageNotFoundException(val pageId: PageId) extends Exception("Page not found: " + pageId)
