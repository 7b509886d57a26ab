/*
 * Declares the storage contracts for the deduplicating store. A Repo hands out page and
 * page-summary files as WritableFile and ReadableFile. Containers append hashed chunks and read
 * them back by summary or chunk reference. Object repos record and replay per-object lists of
 * (hash, page id, chunk reference) triples. Most members are abstract; the shown logic is a no-op
 * reference recorder used as append's default, a maxPageId fallback, a foreachReference adapter
 * over iterator, and empty default hooks for finishing page reads.
 */
package i2.dedup.repo

import i2.dedup.WriteSet
import java.nio.ByteBuffer
import scalax.file._
import java.io.InputStream

private[dedup] trait ChunkRefRecording {
  def apply(pageId: PageId, hash: Array[Byte], summaryRef: Int, chunkRef: Long)
}

object ChunkRefRecording {
  /**
   * Ignores every call; because it is implicit and is also the default for append's r argument,
   * callers that do not track chunk references can leave that argument out.
   */
  implicit val NOOP = new ChunkRefRecording(){
    def apply(pageId: PageId, hash: Array[Byte], summaryRef: Int, chunkRef: Long) {}
  }
}

private[dedup] trait WritableContainer {
  def append(hash: Array[Byte], chunk: ByteBuffer,
             r: ChunkRefRecording = ChunkRefRecording.NOOP): Option[WriteSet]

  def flush: Option[WriteSet]
  def finalFlush: Option[WriteSet]
  def summaryIterator(skip: Int): Iterator[(Array[Byte], Int, Long)]
  def pageId: Int
}
private[dedup] object ContainerMagicCanary extends Throwable
/**
 * The default readahead is 128 * 1024 = 131072.
 */
sealed case class RepoConfig(repoId: String, path: String, pageReadahead: Int = 128 * 1024)

trait Repo {
  def startWritePage(pageId: PageId): WritableFile

  def startWritePageSummary(pageId: PageId): WritableFile

  def startReadPageSummary(pageId: PageId): ReadableFile

  /**
   * Empty by default, so repositories with nothing to release after a summary read need not
   * override it; doneReadPage follows the same pattern for page reads.
   */
  def doneReadPageSummary(pageId: PageId) {}

  def startReadPage(pageId: PageId): ReadableFile

  def doneReadPage(pageId: PageId) {}

  def availablePages(): Iterable[PageId]

  /**
   * 0 if no pages are available
   */
  def maxPageId(): PageId = {
    // availablePages is fetched once and then traversed for both isEmpty and max; for pages 3, 7
    // and 5 the result is 7, and an empty repo yields 0.
    val pages = availablePages()
    if (pages.isEmpty) 0 else pages.max
  }

  def label(): String

  def uuid(): String

  def version(): String

  def startReplacePage(pageId: PageId): WritableReplacementFile

  def movePageForPurge(pageId: PageId)

  def pageByteSize(pageId: PageId): Option[Long]
}

trait ObjectReader {
  def meta: Object

  def foreachReference[A](cb: (Array[Byte], PageId, ChunkRef) => A) {
    // Splits each (hash, page id, chunk reference) triple from iterator into the callback's three
    // arguments; the callback's results are discarded.
    iterator().foreach(v => cb(v._1, v._2, v._3))
  }

  def close()

  def iterator(): Iterator[(Array[Byte], PageId, ChunkRef)]

  def header(): Option[Array[Byte]]
}

trait IOStrategy {
  def create(path: String, content: Array[Byte])

  def exists(path: String): Boolean

  def mkdir(path: String, createParents: Boolean = true)
}

trait Object {
  def id: String

  def hash: Array[Byte]
}

trait ObjectRepo {
  def newObject(id: String): ObjectWriter

  /**
   * Convenience util method
   */
  def newObjectFromStream(id: String, in: InputStream)

  def listPublished: Iterable[Path]

  def open(id: String): ObjectReader

  def openDeleted(id: String): ObjectReader

  def deletePublished(id: String)

  def evictDeleted(id: String)

  def listDeleted: Iterable[Path]

  def updateHeader(objectId: String, header: Array[Byte])
}

trait ObjectWriter {
  def append(hash: Array[Byte], pageId: PageId, reference: ChunkRef)

  /**
   * @return computed hash
   */
  def objectHash: Option[Array[Byte]]

  def flush()

  def abort()

  /**
   * Must be called with a valid objectId after writing has been completed
   * @return calculated object hash
   */
  def publish(objectId: String): Array[Byte]

  def writeHeader(header: Array[Byte])
}

private[dedup] trait ReadableContainer {
  def pageId: Int

  /**
   * Read based on a (summary) reference, randomly (as opposed to sequential read)
   */
  def readHash(intoBuffer: ByteBuffer, summaryRef: Int)

  /**
   * Read based on a (summary) reference, randomly (as opposed to sequential read)
   */
  def readChunk(intoBuffer: ByteBuffer, chunkRef: Long)

  def readChunk(chunkRef: Long): ByteBuffer

  def summaryIterator(skip: Int): Iterator[(Array[Byte], Int, Long)]

  /**
   * Read container file sequentially, calling back for each chunk read
   */
  def foreachChunk(f: (Either[(Array[Byte], ByteBuffer), ChunkException]) => Unit)

  def close()
}

trait ReadableFile {
  def read(b: ByteBuffer, offset: Long)

  def read(b: ByteBuffer)

  def close()

  def length: Long
}

trait RepoIOStrategy {
  def openPageWritable(path: String, pageId: PageId): WritableFile

  def openPageReadable(path: String, pageId: PageId): ReadableFile

  def openPageSummaryWritable(path: String, pageId: PageId): WritableFile

  def openPageSummaryReadable(path: String, pageId: PageId): ReadableFile

  def openReplacementFile(replacingPath: String, replacedPath: String, pageId: PageId): WritableReplacementFile
}

trait RepoNamingStrategy {
  def pageSummaryPath(pageId: PageId): String

  def pagePath(pageId: PageId): String
}

private[dedup] trait RepoService {
  def open(id: String): Repo

  def create(config: RepoConfig): Repo

  def listRepos(): Iterator[RepoConfig]
}

trait WritableFile {
  def append(b: ByteBuffer)

  def close()

  def flush()
}

/**
 * Adds one operation beyond WritableFile; RepoIOStrategy.openReplacementFile builds these from a
 * replacing path and a replaced path.
 */
trait WritableReplacementFile extends WritableFile {
  def atomicReplaceOriginal()
}
