/*
 * Keeps pages in append-only log files under one directory, with a map from page id to store
 * offset rebuilt at open by scanning every log file, and object headers in a separate object repo
 * beside them. A store offset holds the log file number in its high 32 bits and the position in
 * that file in its low 32 bits (see Logfiles). Pages are written through DefaultFormatter into
 * Logfiles.append, and found records each new offset in the map. Damage found during a scan
 * triggers repair, which rewrites that log file and sends orphaned chunks to lost-and-found.
 * Dropped pages are listed in the dropped file, and purge deletes the log files that no longer
 * hold a live page. repair, purge and write take the Logfiles monitor before the repository
 * monitor.
 */
package i2.dedup.streaming.repository

import java.io.{File, FileNotFoundException, FileOutputStream, IOException, RandomAccessFile}
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.nio.file.{Files, StandardCopyOption}
import com.twitter.util.Try
import grizzled.slf4j.Logging
import i2.dedup.metric.Helper
import i2.dedup.repo.{NoSuchObjectException, NoSuchRepoException, RepoExistsException, SimpleObjectRepo}
import i2.dedup.repo2._
import i2.dedup.repo2.fs.LogfileDirectory
import i2.dedup.streaming.DedupImageHeader
import org.apache.thrift.protocol.TBinaryProtocol
import org.apache.thrift.transport.TMemoryBuffer
import scala.collection.mutable
import scala.collection.mutable.ArrayBuffer
import scalax.file.Path

/**
 * Layout: data/ (log files of pages), lostnfound/ (pages of chunks a repair salvaged), objects/
 * (object headers), LABEL, UUID, and dropped (ids of pages GC dropped, 8 bytes each).
 */
object FsRepository extends Logging {
  /**
   * A reference keeps the entry index in 12 bits.
   */
  private val MAX_ENTRIES = 4096
  /**
   * Second size argument of newBackingBuffer for formatter buffers; 1 << 20 is 1,048,576.
   */
  private val PAGE_BYTES = 1 << 20
  /**
   * A chunk dir of 2048 entries, or a full page directory.
   */
  private lazy val CHUNKDIR_BYTES =
    // The larger of the two capacities, so one buffer from newChunkDirBuffer fits either a
    // 2048-entry chunk dir or a directory of MAX_ENTRIES entries.
    DefaultFormatter.chunkdirBuffer(2048).capacity() max DefaultFormatter.newBackingBuffer(MAX_ENTRIES, 0).capacity()

  /**
   * The data directory is the marker that the constructor checks, so an existing repository is
   * refused before anything is written; LABEL and UUID are stored as raw UTF-8 bytes.
   */
  def create(path: Path, label: String, uuid: String) {
    val data = path / "data"
    if (data.exists)
      throw new RepoExistsException(path.path)
    data.createDirectory(createParents = true)
    Files.write(new File((path / "LABEL").path).toPath, label.getBytes("UTF-8"))
    Files.write(new File((path / "UUID").path).toPath, uuid.getBytes("UTF-8"))
    SimpleObjectRepo.createRepo((path / "objects").path)
  }

  def apply(path: Path, checkReadOnly: Boolean = false,
            warnings: (DataRange, RepairReport, Throwable) => Unit = logRepair): FsRepository =
    new FsRepository(path, checkReadOnly, warnings)

  /**
   * Default warnings callback: logs the damaged range and the repair report at warn level,
   * together with the cause.
   */
  private def logRepair(range: DataRange, report: RepairReport, e: Throwable) {
    warn("Damage in %s repaired: %s".format(range, report), e)
  }
}

/**
 * Opening rebuilds the page map from the log files and repairs a damaged log file, reporting it to
 * `warnings`.
 */
final class FsRepository(path: Path, checkReadOnly: Boolean = false,
                         warnings: (DataRange, RepairReport, Throwable) => Unit = FsRepository.logRepair)
  extends Repository with MetadataRepository with Logging {
  import FsRepository._
  import Logfiles.{fileOf, offset}

  // A directory without data/ is not a repository, whatever else it holds.
  if (!(path / "data").exists)
    throw new NoSuchRepoException(path.path)
  // Only the writability of data/ is tested, and only when checkReadOnly is set.
  if (checkReadOnly && !new File((path / "data").path).canWrite)
    throw new IOException("Repository is read-only: " + path.path)

  /**
   * Each file is read whole and decoded as UTF-8; Files.readAllBytes throws an IOException if the
   * file is missing.
   */
  val label = read("LABEL")
  val uuid = read("UUID")
  /**
   * dropPage locks pages through this tracker and Handle.referencePage references them, so a
   * referenced page cannot be dropped.
   */
  val pageTracker = new ConcurrentPageTracker

  private[this] val data = new Logfiles(path / "data")
  /**
   * Only repair appends to these files; a handle from newLostnFoundHandle reads its chunks and
   * directories from them.
   */
  private[this] val lnf = new Logfiles(path / "lostnfound")
  /**
   * Opened on the first call to a metadata method.
   */
  private[this] lazy val objects = SimpleObjectRepo((path / "objects").path)
  private[this] val droppedFile = new File((path / "dropped").path)

  /**
   * Page id to offset of its current copy; a later found for the same id overwrites the entry, so
   * the copy scanned or written last wins.
   */
  private[this] val pages = mutable.HashMap[PageId, Long]()
  /**
   * Dropped ids: -1 while no copy has been seen (as loaded from the file), else the offset of the
   * copy that purge must delete.
   */
  private[this] val dropped = mutable.HashMap[PageId, Long]()
  private[this] var _maxPageId: PageId = 0

  // Loaded before the scan so that found files dropped ids under dropped rather than pages; a tail
  // shorter than 8 bytes is ignored.
  if (droppedFile.exists) {
    val ids = ByteBuffer.wrap(Files.readAllBytes(droppedFile.toPath))
    while (ids.remaining() >= 8) dropped(ids.getLong()) = -1
  }
  // Files are scanned in the order numbers gives, so a page copied into a later file replaces its
  // earlier copy in the map.
  data.numbers.foreach(scan)

  def newHandle(): RepositoryHandle = new Handle(data)

  def newLostnFoundHandle(): RepositoryHandle = new Handle(lnf)

  /**
   * Always the whole log file: for off = (3 << 32) + 500 in a file of 10,000 bytes the range is [3
   * << 32, (3 << 32) + 10,000).
   */
  def affectedRange(off: Long): DataRange = {
    val n = fileOf(off)
    DataRange(offset(n, 0), offset(n, data.size(n)))
  }

  /**
   * Rewrites the log file that holds range.start: sound pages are written anew (cut at their first
   * damaged chunk), chunks left without their page go to one lost-and-found page per page.
   */
  def repair(range: DataRange): RepairReport = data.synchronized {
    // The Logfiles monitor is held for the whole rewrite, so no append or replace runs on file n
    // while it is being copied.
    Metric.repairs.inc()
    val n = fileOf(range.start)
    val size = data.size(n)
    val tmp = new File(data.file(n).getPath + ".repair")
    val out = new RandomAccessFile(tmp, "rw").getChannel
    // Opening with "rw" keeps an existing file's bytes, so leftovers of an earlier attempt are cut
    // off here.
    out.truncate(0)
    // One buffer serves every rebuilt page and every lost-and-found page in turn.
    val buffer = DefaultFormatter.newBackingBuffer(MAX_ENTRIES, PAGE_BYTES)
    var bytesLost = 0L
    val newPages, lostAndFound = ArrayBuffer[Long]()
    val recreated = ArrayBuffer[(PageId, Long)]()

    // Per-page state: the directory being rebuilt, its entry hashes in order, the matching prefix
    // of chunks and the chunks left over.
    var page: Option[PageDirectory] = None
    val expected = ArrayBuffer[Array[Byte]]()
    val kept, orphans = ArrayBuffer[(Array[Byte], Chunk.Type)]()
    var broken = false

    // Refs chunks are re-added as metadata under their leadId, all other chunks by their type.
    def add(f: Formatter, entry: (Array[Byte], Chunk.Type)) = entry match {
      case (leadId, c) if c.ctype == ChunkType.Refs => f.appendMeta(leadId, c.hash, c.chunk)
      case (_, c) => f.append(c.ctype, c.hash, c.chunk)
    }
    // Called at each page chunk and once at the end; the rebuilt page is written into tmp, but
    // offsets are numbered as file n because tmp replaces that file.
    def finishPage() {
      for (d <- page) {
        val f = DefaultFormatter({ (_, hdr, body) =>
          val o = out.size()
          // A gathering write may take only part of the two buffers, so it repeats until both are
          // empty.
          while (hdr.hasRemaining || body.hasRemaining)
            out.write(Array(hdr, body))
          offset(n, o)
        }, d.pageId, buffer, MAX_ENTRIES)
        f.setFlags(d.flags)
        kept.foreach(add(f, _))
        val o = f.writeDown()._1
        newPages += o
        recreated += ((d.pageId, o))
      }
      if (orphans.nonEmpty) {
        // Orphans go into one lost-and-found page with page id 0, appended to lnf.
        val f = DefaultFormatter((_, hdr, body) => lnf.append(hdr, body), 0, buffer, MAX_ENTRIES)
        orphans.foreach(add(f, _))
        lostAndFound += f.writeDown()._1
      }
      // Resetting the state here keeps chunks of one page from being counted against the next.
      page = None
      expected.clear()
      kept.clear()
      orphans.clear()
    }

    try {
      var pos = 0L
      while (pos < size) {
        try {
          val c = data.readChunk(offset(n, pos))
          if (c.ctype == ChunkType.Page) {
            finishPage()
            val d = DefaultFormatter.pageDirectory(offset(n, pos), c.chunk)
            // Collects each entry's hash in directory order; the i-th data chunk after the page
            // must match the i-th hash.
            d.sample(1) { (_, _, hash) => expected += hash }
            page = Some(d)
            broken = false
          } else {
            // A Refs chunk is identified by its chunk dir's leadId, any other chunk by its own
            // hash.
            val entryHash = if (c.ctype == ChunkType.Refs) DefaultFormatter.chunkDir(c.chunk).leadId else c.hash
            val i = kept.size
            // Only an unbroken prefix is kept: for expected [A, B, C] and chunks A, X, C, A is
            // kept while X and C become orphans, since broken stays set until the next page;
            // chunks before any page, or beyond the directory's count, are orphans too.
            if (!broken && page.isDefined && i < expected.size && java.util.Arrays.equals(expected(i), entryHash))
              kept += ((entryHash, c))
            else {
              broken = true
              orphans += ((entryHash, c))
            }
          }
          pos += DefaultFormatter.rawChunkSize(c.chunk.remaining())
        } catch {
          // An unreadable chunk breaks the current page; the bytes up to the next plausible chunk
          // start are skipped and counted as lost.
          case _: DataException =>
            broken = true
            // The search starts at pos + 1 so the loop always moves forward.
            val next = nextChunkStart(n, pos + 1, size)
            bytesLost += next - pos
            pos = next
        }
      }
      finishPage()
      // The copy is forced to disk before it replaces the log file.
      out.force(true)
    } finally {
      out.close()
    }
    data.replace(n, tmp)
    synchronized {
      // Entries in file n are removed, then rebuilt pages are added back unless the map already
      // has a copy in a later file, which stays newer.
      pages.retain((_, o) => fileOf(o) != n)
      for ((p, o) <- recreated if pages.get(p).forall(fileOf(_) < n))
        found(p, o)
    }
    RepairReport(bytesLost, newPages, lostAndFound)
  }

  def maxOffset: Long = data.maxOffset

  /**
   * For since = (2 << 32) + 100, file 2 is read from that offset if it is longer than 100 bytes,
   * later files from their start, and file 1 not at all.
   */
  def snapshots(since: Long): Seq[BackingStoreSnapshot] =
    for (n <- data.numbers if offset(n, data.size(n)) > since)
      yield new LogfileSnapshot(data, offset(n, 0) max since, offset(n, data.size(n)))

  /**
   * The tracker lock is tried only for a known page; on success the offset moves to dropped and
   * the id is appended to the dropped file as 8 big-endian bytes.
   */
  def dropPage(pageId: PageId): Boolean = synchronized {
    pages.contains(pageId) && pageTracker.lock(pageId) && {
      dropped(pageId) = pages.remove(pageId).get
      val os = new FileOutputStream(droppedFile, true)
      try os.write(ByteBuffer.allocate(8).putLong(0, pageId).array()) finally os.close()
      true
    }
  }

  def purge(): Int = data.synchronized {
    synchronized {
      val live = pages.values.map(fileOf).toSet
      // The last log file is never deleted, as appends may still go to it; with no log files the
      // filter has nothing to test.
      val dead = data.numbers.filter(n => n != data.numbers.last && !live(n)).toSet
      dead.foreach(data.delete)
      // Only dropped pages whose copy lay in a deleted file count as purged; entries still at -1
      // are removed too but not counted.
      val purged = dropped.filter { case (_, o) => o >= 0 && dead(fileOf(o)) }.keys
      dropped --= purged
      dropped.retain((_, o) => o >= 0)
      val ids = ByteBuffer.allocate(8 * dropped.size)
      dropped.keys.foreach(ids.putLong)
      // The dropped file is rewritten with the ids left, replacing its appended history.
      Files.write(droppedFile.toPath, ids.array())
      purged.size
    }
  }

  /**
   * The live pages (id -> offset) of the log files that hold dropped pages; writing them anew
   * (rewriteFormatter) after rollOver() lets purge() delete those files.
   */
  def pagesToMove(): Seq[(PageId, Long)] = synchronized {
    // Only dropped pages with a known offset mark a file.
    val files = dropped.values.filter(_ >= 0).map(fileOf).toSet
    pages.toSeq.filter { case (_, o) => files(fileOf(o)) }
  }

  /** Starts a new log file for the pages written from now on. */
  def rollOver(): Unit = data.rollOver()

  /**
   * A formatter that writes page pageId anew; the new copy replaces the old one, which purge()
   * removes with its log file.
   */
  def rewriteFormatter(buf: ByteBuffer, pageId: PageId): Formatter =
    // Writing under the existing id makes found point the map at the new copy, leaving the old one
    // in a file purge can delete.
    DefaultFormatter((_, hdr, body) => write(pageId, hdr, body), pageId, buf, MAX_ENTRIES)

  def maxPageId: PageId = synchronized { _maxPageId }
  def totalPages: Int = synchronized { pages.size }
  def deletedPages: Int = synchronized { dropped.size }

  def close() {
    data.close()
    lnf.close()
  }

  /**
   * The header is encoded with Thrift's binary protocol; only the first length bytes of the memory
   * buffer's array are copied. An unknown id is created and published instead of updated.
   */
  def putObject(oid: String, header: DedupImageHeader): Unit = Helper.time(Metric.objectUpdateLatency) {
    val t = new TMemoryBuffer(512)
    header.write(new TBinaryProtocol(t))
    val bytes = java.util.Arrays.copyOf(t.getArray, t.length)
    try {
      objects.updateHeader(oid, bytes)
    } catch {
      case _: NoSuchObjectException =>
        val w = objects.newObject(oid)
        w.writeHeader(bytes)
        w.publish(oid)
    }
  }

  def listObjects(): Seq[String] = objects.listPublished.map(_.name).toSeq

  /**
   * An id without a file, or a file without a header, is counted and thrown as
   * NoSuchObjectException; the reader is closed either way.
   */
  def getObject(oid: String): DedupImageHeader = {
    val r = try {
      objects.open(oid)
    } catch {
      case _: FileNotFoundException => notFound(oid)
    }
    try {
      val bytes = r.header().getOrElse(notFound(oid))
      val t = new TMemoryBuffer(bytes.length)
      t.write(bytes)
      DedupImageHeader.decode(new TBinaryProtocol(t))
    } finally {
      r.close()
    }
  }

  def deleteObject(oid: String): Unit = Helper.time(Metric.objectDeleteLatency) {
    // A copy deleted earlier under the same id would block the move.
    objects.evictDeleted(oid)
    try {
      objects.deletePublished(oid)
    } catch {
      // A missing object is counted before the exception is passed on.
      case e: NoSuchObjectException =>
        Metric.objectNotFound.inc()
        throw e
    }
  }

  def evictDeleted(): Unit = objects.listDeleted.foreach(p => objects.evictDeleted(p.name))

  /**
   * Returns Nothing, so it fits in getOrElse and in a catch clause.
   */
  private[this] def notFound(oid: String) = {
    Metric.objectNotFound.inc()
    throw new NoSuchObjectException(oid)
  }

  private[this] def read(name: String) = new String(Files.readAllBytes(new File((path / name).path).toPath), "UTF-8")

  /**
   * Maps the pages of log file n: each page chunk is read and its data chunks stepped over.
   */
  private[this] def scan(n: Int) {
    // Each step reads one page chunk and steps over its data chunks using the entry lengths from
    // its directory, without reading them. On the first DataException the rest of the file goes to
    // repair, which rewrites the whole file and rebuilds its map entries.
    val size = data.size(n)
    var pos = 0L
    try {
      while (pos < size) {
        val c = data.readChunk(offset(n, pos))
        // Data chunks are stepped over, so whatever is at pos must be a page chunk.
        if (c.ctype != ChunkType.Page)
          throw new DataException("No page at offset " + offset(n, pos))
        val d = DefaultFormatter.pageDirectory(offset(n, pos), c.chunk)
        var next = pos + DefaultFormatter.rawChunkSize(c.chunk.remaining())
        d.sample(1) { (_, length, _) => next += DefaultFormatter.rawChunkSize(length) }
        // A page whose data chunks would end past the file is damage, not a page to map.
        if (next > size)
          throw new DataException("Page at offset %d runs past the end of its log file".format(offset(n, pos)))
        synchronized { found(d.pageId, offset(n, pos)) }
        pos = next
      }
    } catch {
      case e: DataException =>
        val range = affectedRange(offset(n, pos))
        warnings(range, repair(range), e)
    }
  }

  /**
   * Caller holds the repository monitor; a dropped id keeps its offset in dropped and never
   * returns to pages.
   */
  private[this] def found(pageId: PageId, off: Long) {
    if (dropped.contains(pageId)) dropped(pageId) = off else pages(pageId) = off
    _maxPageId = _maxPageId max pageId
  }

  /**
   * The position of the first sound chunk in log file n at or after pos, else size.
   */
  private[this] def nextChunkStart(n: Int, from: Long, size: Long): Long = {
    var pos = from
    while (pos < size) {
      val w = ByteBuffer.allocate((size - pos).min(1 << 16).toInt)
      data.read(offset(n, pos), w)
      w.flip()
      val skip = DefaultFormatter.findPossibleChunkStart(w)
      if (skip < w.limit() && Try(data.readChunk(offset(n, pos + skip))).isReturn)
        return pos + skip
      pos += (skip + 1).min(w.limit())
    }
    size
  }

  private[this] def pageOffset(pageId: PageId) = synchronized { pages.get(pageId) }

  /**
   * The append and the map update happen under the Logfiles monitor, so map entries follow the
   * order of appends; the size is taken first because append consumes both buffers.
   */
  private[this] def write(pageId: PageId, hdr: ByteBuffer, body: ByteBuffer): Long =
    Helper.time(Metric.pageWriteLatency) {
      val bytes = hdr.remaining() + body.remaining()
      val o = data.synchronized {
        val o = data.append(hdr, body)
        synchronized { found(pageId, o) }
        o
      }
      Metric.pageWrites.mark()
      Metric.pageBytes.update(bytes)
      o
    }

  private final class Handle(store: Logfiles) extends RepositoryHandle {
    def newChunkDirBuffer(): ByteBuffer = ByteBuffer.allocate(CHUNKDIR_BYTES)

    def newPageHeaderBuffer(): ByteBuffer = DefaultFormatter.newBackingBuffer(MAX_ENTRIES, 0)

    def newFormatterBuffer(): ByteBuffer = DefaultFormatter.newBackingBuffer(MAX_ENTRIES, PAGE_BYTES)

    def newFormatter(buf: ByteBuffer): Formatter = {
      // Ids come from one counter under the repository monitor, so handles never share an id; the
      // id is used up even if the page is never written.
      val pageId = FsRepository.this.synchronized { _maxPageId += 1; _maxPageId }
      DefaultFormatter((_, hdr, body) => write(pageId, hdr, body), pageId, buf, MAX_ENTRIES)
    }

    /**
     * The payload is copied into into, limit set to its end and position put back, and the
     * returned chunk wraps a slice of into.
     */
    def readChunk(into: ByteBuffer, off: Long, n: Int): Chunk.Type = {
      val c = store.readChunk(off)
      val p = into.position()
      into.put(c.chunk)
      into.limit(into.position()).position(p)
      c match {
        case Chunk.Raw(h, _) => Chunk.Raw(h, into.slice())
        case Chunk.Other(t, h, _) => Chunk.Other(t, h, into.slice())
      }
    }

    /**
     * Errors, including a chunk that is not a page, come back inside the Try.
     */
    def readDirectory(buf: ByteBuffer, off: Long, n: Int): Try[PageDirectory] = Try {
      Metric.pagedirReads.mark()
      Helper.time(Metric.pagedirReadLatency) {
        val c = readChunk(buf, off, n)
        if (c.ctype != ChunkType.Page)
          throw new DataException("No page at offset " + off)
        DefaultFormatter.pageDirectory(off, c.chunk)
      }
    }

    /**
     * An unknown page throws PageNotFoundException rather than giving None; read errors are thrown
     * by get.
     */
    def readPage(buf: ByteBuffer, pageId: PageId): Option[PageDirectory] = {
      val off = pageOffset(pageId).getOrElse {
        Metric.pageNotFound.inc()
        throw new PageNotFoundException(pageId)
      }
      Some(readDirectory(buf, off, 0).get())
    }

    /**
     * True when the map holds another offset or none, as after a rewrite or a drop.
     */
    def pageOverwritten(pageId: PageId, off: Long): Boolean = pageOffset(pageId) != Some(off)

    def referencePage(pageId: PageId): Boolean = pageTracker.reference(pageId)

    def pageOffset(pageId: PageId): Option[Long] = FsRepository.this.pageOffset(pageId)

    /**
     * The handle holds no resources of its own.
     */
    def close() {}
  }
}

/**
 * Log file n holds the store offsets [n << 32, (n << 32) + its size).
 */
private object Logfiles {
  /**
   * 1 << 30 is 1,073,741,824 bytes, so positions stay within the 32 bits that offsets give them.
   */
  private val MAX_SIZE = 1L << 30

  /**
   * For n = 3, pos = 100 this gives 12,884,901,988; fileOf returns 3 and posOf returns 100.
   */
  def offset(n: Int, pos: Long): Long = (n.toLong << 32) + pos
  def fileOf(offset: Long): Int = (offset >>> 32).toInt
  def posOf(offset: Long): Long = offset & 0xFFFFFFFFL
}

private final class Logfiles(dir: Path) {
  import Logfiles._

  /**
   * Read-only channels cached per file number; replace and delete close them.
   */
  private[this] val readers = mutable.HashMap[Int, FileChannel]()
  private[this] var writer: FileChannel = null
  /**
   * -1 while the directory has no log file; lastSize is the length of the last file and where the
   * next append starts.
   */
  private[this] var last = numbers.lastOption.getOrElse(-1)
  private[this] var lastSize = if (last < 0) 0L else size(last)

  def numbers: Seq[Int] = LogfileDirectory.logfiles(dir)

  def file(n: Int) = new File(LogfileDirectory.logfilePath(dir, n).path)

  def size(n: Int): Long = file(n).length()

  def maxOffset: Long = synchronized { if (last < 0) 0L else offset(last, lastSize) }

  /**
   * A new file starts when there is none or when a non-empty last file would pass MAX_SIZE; an
   * append larger than MAX_SIZE still goes alone into an empty file. The returned offset is where
   * the header begins.
   */
  def append(hdr: ByteBuffer, body: ByteBuffer): Long = synchronized {
    val bytes = hdr.remaining() + body.remaining()
    if (last < 0 || lastSize > 0 && lastSize + bytes > MAX_SIZE) {
      closeWriter()
      last += 1
      lastSize = 0
    }
    if (writer == null) {
      // The directory is made at the first append, so lost-and-found appears only once repair uses
      // it.
      dir.createDirectory(failIfExists = false)
      writer = new RandomAccessFile(file(last), "rw").getChannel
    }
    writer.position(lastSize)
    while (hdr.hasRemaining || body.hasRemaining)
      writer.write(Array(hdr, body))
    val o = offset(last, lastSize)
    lastSize += bytes
    o
  }

  /**
   * Fills b from offset on.
   */
  def read(off: Long, b: ByteBuffer) {
    // Positional reads repeat until b is full; reaching end of file first throws DataException.
    val ch = channel(fileOf(off))
    var pos = posOf(off)
    while (b.hasRemaining) {
      val r = ch.read(b, pos)
      if (r < 0)
        throw new DataException("Short read at offset " + off)
      pos += r
    }
  }

  /**
   * The fixed-size header is read first, its payload length taken from the int at byte 2 and
   * checked against the file size before a buffer of that size is allocated.
   */
  def readChunk(off: Long): Chunk.Type = {
    val hdr = ByteBuffer.allocate(DefaultFormatter.rawChunkSize(0))
    read(off, hdr)
    val length = hdr.getInt(2)
    if (length < 0 || posOf(off) + DefaultFormatter.rawChunkSize(length) > channel(fileOf(off)).size())
      throw new IllegalChunkSizeException(length)
    val b = ByteBuffer.allocate(DefaultFormatter.rawChunkSize(length))
    read(off, b)
    b.flip()
    DefaultFormatter.parse(b, new Array[Byte](20))
  }

  def replace(n: Int, f: File): Unit = synchronized {
    readers.remove(n).foreach(_.close())
    if (n == last)
      closeWriter()
    // The move is atomic, so readers see either the old file or the repaired one.
    Files.move(f.toPath, file(n).toPath, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
    if (n == last)
      // The repaired file may be shorter, so appends must restart at its new end.
      lastSize = size(n)
  }

  def delete(n: Int): Unit = synchronized {
    readers.remove(n).foreach(_.close())
    file(n).delete()
  }

  def close(): Unit = synchronized {
    closeWriter()
    readers.values.foreach(_.close())
    readers.clear()
  }

  private[this] def channel(n: Int) = synchronized {
    readers.getOrElseUpdate(n, new RandomAccessFile(file(n), "r").getChannel)
  }

  /**
   * An empty last file is kept, so repeated calls do not add empty files; the next append opens
   * file last + 1.
   */
  def rollOver(): Unit = synchronized {
    if (lastSize > 0) {
      closeWriter()
      last += 1
      lastSize = 0
    }
  }

  private[this] def closeWriter() {
    if (writer != null) {
      // Forced to disk before closing, so a file left behind is complete.
      writer.force(true)
      writer.close()
      writer = null
    }
  }
}

/**
 * The chunks of one log file in [startOffset, maxOffset).
 */
private final class LogfileSnapshot(store: Logfiles, val startOffset: Long, val maxOffset: Long)
  extends BackingStoreSnapshot {

  /**
   * Walks chunk by chunk, each raw chunk size after the last; damage is thrown as
   * CorruptionException carrying its offset.
   */
  def enumerate(cb: (Long, Chunk.Type) => Unit) {
    var off = startOffset
    while (off < maxOffset) {
      val c = try {
        store.readChunk(off)
      } catch {
        case e: DataException => throw new CorruptionException(off, e)
      }
      cb(off, c)
      off += DefaultFormatter.rawChunkSize(c.chunk.remaining())
    }
  }
}
