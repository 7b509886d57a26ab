/*
 * Implements the dedup repository's file-system IO, naming, container and object-store traits.
 * Page data is written through NIO channels or gzip streams. It is read back directly, through an
 * aligned read-ahead window, or from gzip streams that seek by skipping or reopening. A V1 page
 * holds records of a 20-byte hash, a 4-byte length and the chunk bytes, followed by a fixed-size
 * summary: the "DDS1" magic, an entry count and pageSize slots of 28 bytes each (a hash and an
 * 8-byte chunk ref). Summaries can instead live in per-page slots of one memory-mapped file.
 * Objects move between pending, published and deleted directories as streams of 32-byte (hash,
 * page id, ref) records.
 */
package i2.dedup.repo

import i2.dedup._
import scalax.file._
import java.nio._
import annotation.tailrec
import java.nio.channels._
import java.security.MessageDigest
import scala.collection.immutable.SortedSet
import java.util.zip.{GZIPOutputStream, GZIPInputStream}
import java.io._
import grizzled.slf4j.Logging
import scalax.file.PathMatcher.RegexNameMatcher
import scalax.io.Resource

/**
 * create makes the file and then writes the bytes; read decodes the whole file as UTF-8. mkdir
 * fails if the directory already exists because failIfExists is true.
 */
private[dedup] trait SimpleFSIOStrategy extends IOStrategy {
  def create(path: String, content: Array[Byte]) {
    Path.fromString(path).createFile()
    Resource.fromFile(path).write(content)
  }

  def read(path: String) =
    Resource.fromFile(path).string(scalax.io.Codec.UTF8)

  def exists(path: String) =
    Path.fromString(path).exists

  def mkdir(path: String, createParents: Boolean = true) {
    Path.fromString(path).createDirectory(createParents = createParents, failIfExists = true)
  }
}

/**
 * The stream opens in the constructor, so a missing file throws FileNotFoundException there.
 * Positional reads leave the channel position alone, while read(b) uses and advances the position
 * set by position(). Each read is one channel call and may fill b only partly.
 */
private[dedup] sealed class NioReadableFile(filename: String) extends ReadableFile {
  private[this] val in = new FileInputStream(filename)
  private[this] val channel = in.getChannel

  lazy val length = new File(filename).length()

  def read(b: ByteBuffer, offset: Long) {
    channel.read(b, offset)
  }

  def read(b: ByteBuffer) {
    channel.read(b)
  }

  def close() {
    channel.close()
    in.close()
  }

  def position(offset: Long) {
    channel.position(offset)
  }
}

private object BufferedNioReadableFile {
  /**
   * 32 KiB alignment; readAlign rounds down, e.g. 40000 - (40000 & 32767) = 40000 - 7232 = 32768.
   */
  private val ALIGN = 1L << 15
  private val MASK = ALIGN - 1
  private def readAlign(readOffset: Long) = {
    assert(readOffset >= 0L)
    readOffset - (readOffset & MASK)
  }
}

/**
 * bufferOffset is the file offset of buffer index 0, and the bytes from position to limit are the
 * valid window. A refill starts at most ALIGN-1 bytes before the requested offset, so capacity >=
 * ALIGN guarantees the refilled window covers that offset when the file has bytes there.
 */
private[dedup] sealed class BufferedNioReadableFile(filename: String, buffer: ByteBuffer)
  extends NioReadableFile(filename) {
  require(buffer.isDirect)

  import BufferedNioReadableFile._
  require(buffer.capacity >= ALIGN)

  // An empty window makes the first request miss and trigger a refill.
  buffer.limit(0)

  private[this] var bufferOffset = 0L

  override def read(b: ByteBuffer, offset: Long) {
    bufferedRead(b, offset)
  }

  @tailrec private[this] def bufferedRead(b: ByteBuffer, offset: Long) {

    var readOffset = offset
    val bufferLength = buffer.remaining()

    // Hit test, e.g. bufferOffset 32768, 32768 bytes valid, offset 40000 gives relPosition 7232.
    if (bufferOffset <= offset && offset < bufferOffset + bufferLength) {
      // Position and limit are restored after the copy so the window stays whole for later hits.
      val oldLimit = buffer.limit()
      val oldPosition = buffer.position()
      val relPosition = (offset - bufferOffset).toInt
      buffer.position(relPosition)
      val bytesCopied = buffer.remaining() min b.remaining()
      buffer.limit(relPosition + bytesCopied)
      b.put(buffer)
      buffer.limit(oldLimit).position(oldPosition)
      readOffset += bytesCopied
    }

    if (b.hasRemaining) {
      // A miss or partial hit refills from the aligned start of the first byte still needed.
      bufferOffset = readAlign(readOffset)
      try {
        buffer.clear()
        super.read(buffer, bufferOffset)
        buffer.flip()
      } catch {
        // The window is invalidated so that no later request counts as a hit against half-read
        // contents.
        case e: Throwable =>
          bufferOffset = -1L
          buffer.position(0).limit(0)
          throw e
      }

      // Recursion ends when b is full or a refill returns no bytes at or past readOffset (end of
      // file). In the second case b is left only partly filled.
      if (bufferOffset + buffer.remaining() > readOffset)
        bufferedRead(b, readOffset)
    }
  }
}

/**
 * FileOutputStream truncates an existing file. writeAbs leaves the channel position unchanged,
 * while append writes at it and advances it. flush forces file content but not metadata.
 */
private[dedup] sealed class NioWritableFile(filename: String) extends WritableFile {
  private[this] val os = new FileOutputStream(filename)
  private[this] val channel = os.getChannel

  def writeAbs(position: Long, buf: ByteBuffer) {
    channel.write(buf, position)
  }

  def append(b: ByteBuffer) {
    channel.write(b)
  }

  def flush() {
    channel.force(false)
  }

  def close() {
    channel.close()
    os.close()
  }
}

/**
 * Each readable page gets its own direct buffer of readaheadBytes, which must be at least 32768 to
 * pass BufferedNioReadableFile's require.
 */
private[dedup] trait SimpleFSRepoIOStrategy extends RepoIOStrategy with IOStrategy {
  val readaheadBytes: Int

  def openPageWritable(path: String, pageId: PageId): WritableFile =
    new NioWritableFile(path)

  def openPageReadable(path: String, pageId: PageId): ReadableFile =
    try {
      new BufferedNioReadableFile(path, ByteBuffer.allocateDirect(readaheadBytes))
    } catch {
      // The FileNotFoundException comes from the NioReadableFile constructor.
      case e: FileNotFoundException => throw new NoSuchPageFileException(pageId)
    }

  def openPageSummaryWritable(path: String, pageId: PageId) =
    new NioWritableFile(path)

  def openPageSummaryReadable(path: String, pageId: PageId): ReadableFile =
    new NioReadableFile(path)

  def openReplacementFile(replacingPath: String, replacedPath: String, pageId: PageId) =
    // Content is written to replacingPath, and atomicReplaceOriginal then moves it over
    // replacedPath in a single rename.
    new NioWritableFile(replacingPath) with WritableReplacementFile {
      def atomicReplaceOriginal() {
        Path.fromString(replacingPath).moveTo(Path.fromString(replacedPath), replace = true, atomicMove = true)
      }
    }

  def createVersionFile(path: String, bytes: Array[Byte]) {
    create(path, bytes)
  }
}

/**
 * append needs an array-backed buffer and consumes it fully by moving its position to its limit.
 * flush calls finish, which writes the gzip trailer rather than only pushing buffered data.
 */
private[dedup] sealed class GZIPWritableFile(filename: String) extends WritableFile {
  private[this] val gzip = new GZIPOutputStream(new FileOutputStream(filename), 1 << 18)

  // flush the gzip header
  gzip.flush()

  def append(b: ByteBuffer) {
    gzip.write(b.array(), b.position(), b.remaining())
    b.position(b.position() + b.remaining())
  }

  def flush() {
    gzip.finish()
  }

  def close() {
    gzip.close()
  }
}

/**
 * readOffset counts uncompressed bytes consumed. Forward seeks skip ahead, and backward seeks
 * reopen the stream and skip from its start, e.g. readOffset 100 and position(40) reopen and skip
 * 40. length is the on-disk file size.
 */
private[dedup] sealed class GZIPReadableFile(filename: String) extends ReadableFile with Logging {
  private[this] var in = open()
  private[this] var readOffset = 0L

  info("new file: " + filename)

  def read(b: ByteBuffer, offset: Long) {
    position(offset)
    read(b)
  }

  /**
   * Recurses until b is full or the stream returns no bytes; b must be array-backed.
   */
  def read(b: ByteBuffer) {
    val len = in.read(b.array(), b.position(), b.remaining())
    if (len > 0) {
      b.position(b.position() + len)
      readOffset += len
      if (b.hasRemaining)
        read(b)
    }
  }

  def close() {
    in.close()
  }

  def length() = (new File(filename)).length()

  def position(offset: Long) {
    if (readOffset <= offset) {
      in.skip(offset - readOffset)
    } else {
      reopen()
      in.skip(offset)
    }
    readOffset = offset
  }

  private def open() = new GZIPInputStream(new FileInputStream(filename), 1 << 17)

  private def reopen() {
    info("reopen")
    in.close()
    in = open()
    readOffset = 0L
  }
}

/**
 * Only page data is gzipped; summary files keep the inherited plain NIO files.
 */
private[dedup] trait GzipRepoIOStrategy extends SimpleFSRepoIOStrategy {
  override def openPageWritable(path: String, pageId: PageId): WritableFile =
    new GZIPWritableFile(path)

  override def openPageReadable(path: String, pageId: PageId): ReadableFile =
    new GZIPReadableFile(path)
}

trait SimpleFSRepoIterable {
  def basedir(): String

  /**
   * Searches recursively for directories named only by digits, then for digit-named .ddp files
   * beneath them. The SortedSet yields ascending ids and merges duplicates.
   */
  def availablePages(): Iterable[PageId] = {
    val dir = Path.fromString(basedir)
    val ddpPathSet = dir ** RegexNameMatcher("[0-9]+") ** RegexNameMatcher("""[0-9]+\.ddp""")
    ddpPathSet.foldLeft(SortedSet.empty[PageId]) { (set, path) =>
      set + nameToPageId(path)
    }
  }

  /**
   * Drops the four characters of ".ddp"; a name too large for Int makes toInt throw.
   */
  private def nameToPageId(p: Path) = p.name.substring(0, p.name.length - 4).toInt
}

private[dedup] trait SimpleFSRepoNamingStrategy extends RepoNamingStrategy {
  def basedir(): String
  lazy val basedirPath = Path.fromString(basedir)
  lazy val purgedPagesDir = basedirPath / "pagebin"
  def pageSummaryPath(pageId: PageId) = path(pageId, ".dds")
  def pagePath(pageId: PageId) = path(pageId, ".ddp")
  def badPagePath_(pageId: PageId) = path_(pageId, ".bad")
  def pagePath_(pageId: PageId) = path_(pageId, ".ddp")
  def versionFilePath() = (basedirPath / "VERSION").path
  def labelFilePath() = (basedirPath / "LABEL").path
  def uuidFilePath() = (basedirPath / "UUID").path
  def replacementPagePath(pageId: PageId) = path(pageId, ".ddp.tmp")

  /**
   * createParents is false, so basedir must already exist.
   */
  def movePageForPurge(pageId: PageId) {
    // pagebin is flat, and replace = false makes purging the same id twice fail.
    purgedPagesDir.createDirectory(createParents = false, failIfExists = false)
    (pagePath_(pageId)).moveTo(purgedPagesDir / (pageId.toString + ".ddp"), replace = false, atomicMove = true)
  }

  /**
   * Builds basedir/(id>>>24)/((id>>>16)&0xff)/((id>>8)&0xff)/id+suffix and creates those
   * directories as a side effect. For example, id 16909060 (0x01020304) maps to
   * 1/2/3/16909060.ddp.
   */
  private def path_(pageId: PageId, suffix: String) = {
    val dir = basedirPath / (pageId >>> 24).toString / ((pageId >>> 16) & 0xff).toString / ((pageId >> 8) & 0xff).toString
    dir.createDirectory(createParents = true, failIfExists = false)
    dir / (pageId.toString + suffix)
  }

  private def path(pageId: PageId, suffix: String) =
    path_(pageId, suffix).path
}

/**
 * Every page id maps to the same BigSummaryFile.dds in basedir.
 */
private[dedup] trait SimpleFSRepoSummaryNamingStrategy extends SimpleFSRepoNamingStrategy {
  override def pageSummaryPath(pageId: PageId) =
    path("BigSummaryFile.dds")

  private def path(filename: String) =
    (Path.fromString(basedir) / filename).path
}

/**
 * Chunk records go into WriteSets from newWS, while summaryBuffer collects the header and one
 * 28-byte entry per chunk. pageSize is read during trait initialization, so it must already return
 * its final value then.
 */
private[dedup] trait V1WritableContainer extends WritableContainer {
  def newWS(): WriteSet

  def pageSize: Int

  private[this] var currentWS: Option[WriteSet] = None

  /**
   * summaryOffset is the index of the next summary entry; pageOffset is the page byte offset of
   * the next record.
   */
  private[this] var summaryOffset = 0
  private[this] var pageOffset = 0L

  /**
   * The count after the magic stays 0 here and is patched in by finalFlush.
   */
  private[this] var summaryBuffer = {
    val b = ByteBuffer.allocate(8 + pageSize * (20 + 8))
    b.put("DDS1".getBytes)
    b.putInt(0)
    b
  }

  /**
   * When there is no WriteSet or the current one lacks room, the previous one is flipped and
   * returned for writing, and a fresh one is started. For example, a 4096-byte chunk at pageOffset
   * 0 packs ref (0, 4096), and pageOffset becomes 4120.
   */
  def append(hash: Array[Byte], chunk: ByteBuffer, r: ChunkRefRecording) = {
    val chunkSize = chunk.remaining()

    val result = if (currentWS.isEmpty || !canWriteWS(chunkSize))
      emitWS {
        val previous = currentWS
        currentWS = Some(newWS())
        previous
      }
    else
      None

    val ws = currentWS.get
    val ref = SimpleChunkRefPacker.packChunkRef(pageOffset, chunkSize)

    ws.chunks.
      put(hash).
      putInt(chunkSize).
      put(chunk)

    summaryBuffer.put(hash).putLong(ref)

    // The recorder receives this chunk's summary index and ref before the counters advance.
    r(pageId, hash, summaryOffset, ref)

    summaryOffset += 1
    // 24 bytes of hash and length precede each chunk, which readChunk skips.
    pageOffset += chunkSize + (20 + 4)

    result
  }

  /**
   * Hands over the current WriteSet flipped for reading; the next append starts a new one.
   */
  def flush = {
    val res = currentWS
    currentWS = None
    emitWS {
      res
    }
  }

  /**
   * The duplicate shares content, so the count is also written into summaryBuffer. The whole
   * capacity is emitted, with all pageSize slots, which keeps the summary a fixed size at the
   * file's end as V1ReadableContainer expects.
   */
  def finalFlush: Option[WriteSet] = {
    val buf = summaryBuffer.duplicate()
    buf.position(4)
    buf.putInt(summaryOffset)
    buf.position(0).limit(buf.capacity)
    val pid = pageId
    Some(new WriteSet {
      val pageId = pid
      val chunks = buf
      val summary = null
    })
  }

  /**
   * Flipping the duplicate bounds it to the written entries; position 8 passes magic and count.
   */
  def summaryIterator(skip: Int) = {
    val b = summaryBuffer.duplicate()
    // skip magic
    b.flip().position(8)
    V1SummaryIterator(b.slice().asReadOnlyBuffer(), skip)
  }

  /**
   * The check reserves a 28-byte margin beyond the chunk length.
   */
  private def canWriteWS(chunkSize: Int) = {
    val ws = currentWS.get
    ws.chunks.remaining() >= chunkSize + (20 + 8)
  }

  private def emitWS(ows: Option[WriteSet]) = {
    ows foreach { ws =>
      ws.chunks.flip()
    }
    ows
  }

}

object V1SummaryIterator {
  /**
   * Yields (hash, summary index, ref) from consecutive 28-byte entries. With skip 2 it returns
   * entries 0, 3 and 6.
   */
  def apply(summaryB: ByteBuffer, skipV: Int): Iterator[(Array[Byte], Int, ChunkRef)] = {
    new V1SummaryIterator {
      def summary = summaryB
      def skip = skipV
    }
  }
}

private[repo] trait V1SummaryIterator extends Iterator[(Array[Byte], Int, ChunkRef)] {
  def summary: ByteBuffer
  def skip: Int // how many entries to skip on next()

  def hasNext() = summary.remaining() >= (20 + 8)

  private[this] var summaryRef = 0

  def next() = {
    val hash = new Array[Byte](20)
    val sref = summaryRef
    val pageRef = summary.get(hash).getLong
    summaryRef += skip + 1
    advance()
    (hash, sref, pageRef)
  }

  private def advance() {
    // Clamped to the limit so that hasNext turns false instead of the position overrunning.
    val next = (summary.position() + skip * (20 + 8)) min summary.limit()
    summary.position(next)
  }
}

/**
 * The summary region is the last 8 + pageSize*28 bytes of the page file and is read once, lazily.
 */
private[dedup] trait V1ReadableContainer extends ReadableContainer {
  def read(b: ByteBuffer, offset: Long)

  def fileLength: Long

  def pageSize: Int

  protected lazy val summaryBuffer = {
    val cap = pageSize * (20 + 8) + 8
    checkPageFile(cap)
    val summary = ByteBuffer.allocate(cap)
    summary.limit(cap)
    readSafe(summary, fileLength - cap)
    summary.flip()
    summary.asReadOnlyBuffer()
  }

  def readHash(intoBuffer: ByteBuffer, summaryRef: Int) {
    // Entry i starts at fileLength - (pageSize - i)*28. With pageSize 1024 and i 0, that is
    // fileLength - 28672, just past the magic and count.
    readSafe(intoBuffer, fileLength - (pageSize - summaryRef) * (20 + 8))
  }

  /**
   * An empty file and a file shorter than the summary raise different exceptions.
   */
  protected def checkPageFile(cap: Int) {
    if (fileLength == 0L)
      throw new EmptyContainerException(pageId)

    if (fileLength < cap)
      throw new CorruptedContainerException(pageId,
        "Container %d is corrupted. fileLength < cap with fileLength = %d , cap = %d"
          .format(pageId, fileLength, cap))
  }

  /**
   * Only the start offset is checked; the read length comes from b.
   */
  private def readSafe(b: ByteBuffer, offset: Long) {
    if (offset < 0 || offset > fileLength)
      throw new ContainerException(pageId, "Illegal read request. offset=%d fileLength=%d".format(offset, fileLength))

    read(b, offset)
  }

  def readChunk(intoBuffer: ByteBuffer, chunkRef: ChunkRef) {
    // skip storedHash and chunksize. 20 + 4 bytes
    val offset = SimpleChunkRefPacker.unpackChunkRefOffset(chunkRef) + (20 + 4)
    val length = SimpleChunkRefPacker.unpackChunkRefLength(chunkRef)
    // The limit restricts the read to exactly the chunk, so intoBuffer needs at least that much
    // capacity.
    intoBuffer.limit(intoBuffer.position() + length)
    readSafe(intoBuffer, offset)
  }

  def readChunk(chunkRef: ChunkRef) = {
    val length = SimpleChunkRefPacker.unpackChunkRefLength(chunkRef)
    val buf = ByteBuffer.allocate(length)
    readChunk(buf, chunkRef)
    buf
  }

  def summaryIterator(skip: Int) = {
    // 4 bytes are skipped which represent the magic
    val b = checkMagic(summaryBuffer.duplicate())
    // The count limits iteration to entries actually written, e.g. count 3 gives limit 8 + 84 =
    // 92.
    val len = b.getInt
    b.limit(8 + len * (20 + 8))
    V1SummaryIterator(b.slice().asReadOnlyBuffer(), skip)
  }

  /**
   * A chunk error is passed on as Right and ends iteration; reaching the summary ends it without a
   * callback.
   */
  def foreachChunk(v: Either[(Array[Byte], ByteBuffer), ChunkException] => Unit) {
    try {
      chunkIterator.foreach { ch =>
        v(Left(ch))
      }
    }
    catch {
      case `ContainerMagicCanary` =>
      // thrown by the chunk iterator when it
      // reaches the chunk summary (which uses the same magic).
      // Simply catch here to terminate foreachChunk.
      case ce: ChunkException => v(Right(ce))
    }
  }

  /**
   * The whole page is loaded onto the heap, bounded by the assert. The iterator allows at most
   * 1024 chunks of up to 64 KiB each.
   */
  private def chunkIterator = {
    assert(fileLength < 65 * (1 << 20))
    val b = ByteBuffer.allocate(fileLength.toInt)
    readSafe(b, 0L)
    b.flip()

    // A single read can return fewer bytes than the file holds; that case raises IOException.
    if (b.remaining() != fileLength)
      throw new IOException("Failed to read page into memory")

    val pid = pageId
    new V1ChunkIterator {
      val pageSize = 1024
      val page = b
      val maxChunklen = 64 * 1024
      val pageId = pid
    }
  }

  /**
   * Consumes four bytes, leaving the position at the entry count.
   */
  private def checkMagic(b: ByteBuffer) =
    if (b.get() == 'D'.toByte &&
      b.get() == 'D'.toByte &&
      b.get() == 'S'.toByte &&
      b.get() == '1'.toByte)
      b
    else
      throw new CorruptedContainerException(pageId, "Illegal Magic Found.")
}

/**
 * Parses consecutive records from the current position of page. Each chunk is a read-only view
 * sharing page's bytes, spanning exactly the chunk.
 */
private[repo] trait V1ChunkIterator extends Iterator[(Array[Byte], ByteBuffer)] {
  def page: ByteBuffer

  def pageSize: Int

  def maxChunklen: Int

  def pageId: PageId

  //todo non allocating iterator

  def hasNext() = chunkCounter < pageSize && page.remaining() > 20 + 4

  private[this] var chunkCounter = 0

  @throws(classOf[CorruptedContainerException])
  def next() = {
    val hash = new Array[Byte](20)
    page.get(hash)
    val chunklen = page.getInt

    def isEndMarker =
      hash(0) == 'D'.toByte &&
        hash(1) == 'D'.toByte &&
        hash(2) == 'S'.toByte &&
        hash(3) == '1'.toByte

    // An out-of-range length whose hash bytes begin with the magic is the summary header that
    // follows the last chunk.
    if (chunklen <= 0 || chunklen > maxChunklen) {
      if (isEndMarker) {
        // magic found. we reached the end of this page.
        // now itering the chunk summary (which is of no interest here).
        throw ContainerMagicCanary
      } else {
        throw new CorruptedChunkException(pageId,
          "illegal chunklen. found: %d. maxChunklen: %d".format(chunklen, maxChunklen))
      }
    }

    if (page.remaining() < chunklen) {
      // The reported offset is the position of the length field.
      throw new IncompleteChunkException(pageId,
        "Incomplete chunk detected. offset=%d chunklen=%d".format(page.position() - 4, chunklen),
        page.position() - 4)
    }

    val chunk = page.asReadOnlyBuffer()
    chunk.limit(page.position() + chunklen)
    page.position(page.position() + chunklen)
    chunkCounter += 1
    (hash, chunk)
  }
}

/**
 * The whole page sits in theCache. Offsets are absolute indexes, and fileLength is the remaining
 * count, so they match file offsets when theCache's position is 0.
 */
private[dedup] trait CachedV1ReadableContainer extends V1ReadableContainer {
  protected val theCache: ByteBuffer

  override protected lazy val summaryBuffer = {
    val summarySize = 8 + pageSize * (20 + 8)
    checkPageFile(summarySize)
    // The summary is a slice of the cache's last summarySize bytes, so no copy is made.
    theCache.duplicate().position(theCache.limit() - summarySize).asInstanceOf[ByteBuffer].slice()
  }

  override def read(b: ByteBuffer, offset: Long) {
    val src = theCache.duplicate().position(offset.toInt).limit(b.remaining() + offset.toInt)
    b.put(src.asInstanceOf[ByteBuffer])
  }

  /**
   * Returns a zero-copy read-only slice instead of filling a new buffer.
   */
  override def readChunk(chunkRef: ChunkRef) = {
    val offset = SimpleChunkRefPacker.unpackChunkRefOffset(chunkRef).toInt + (20 + 4)
    val length = SimpleChunkRefPacker.unpackChunkRefLength(chunkRef)
    theCache.asReadOnlyBuffer().position(offset).limit(offset + length).asInstanceOf[ByteBuffer].slice()
  }

  lazy val fileLength = theCache.remaining().toLong

  def close() {}
}

/**
 * Summaries go to slots of the shared mapped Summary and the path is ignored; pages use unbuffered
 * NioReadableFile.
 */
private[dedup] trait SimpleFSSummaryRepoIOStrategy extends IOStrategy {
  var summary: Summary

  def openPageSummaryWritable(path: String, pageId: PageId) =
    new NioWritableSummaryFile(summary.getBuffer(pageId))

  def openPageSummaryReadable(path: String, pageId: PageId) =
    new NioReadableSummaryFile(summary.getReadBuffer(pageId))

  def openPageWritable(path: String, pageId: PageId) =
    new NioWritableFile(path)

  def openPageReadable(path: String, pageId: PageId) =
    new NioReadableFile(path)

}

private[dedup] object Summary {
  /**
   * Maps 1024 slots of 1024*28 bytes, 29360128 bytes in all.
   */
  def openSummary(filename: String) = {
    val os = new RandomAccessFile(filename, "rw")

    // each summary has 1024 entries * 28 byte.
    // there are 1024 summaries.

    os.setLength(1024L * 1024 * 28 + 2)
    os.seek(0L)

    val channel = os.getChannel

    val buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, 1024L * 1024 * 28)
    new Summary(os, channel, buffer)
  }
}

/**
 * Slot selection moves the shared mapped buffer's position and limit before slicing, so every call
 * changes that shared state. For example, pageId 2 spans 57344 to 86016.
 */
private[dedup] class Summary(os: RandomAccessFile, channel: FileChannel, buffer: MappedByteBuffer) {

  def getBuffer(pageId: PageId): ByteBuffer = {
    require(pageId < 1024)
    val start = pageId * 1024 * 28
    val end = pageId * 1024 * 28 + 1024 * 28

    // order the updates so that the position never passes the limit
    if (end < buffer.position()) {
      buffer.position(start)
      buffer.limit(end)
    } else {
      buffer.limit(end)
      buffer.position(start)
    }

    val resultbuffer = buffer.slice()
    resultbuffer.limit(1024 * 28)
    resultbuffer
  }

  def getReadBuffer(pageId: PageId): ByteBuffer = {
    require(pageId < 1024)

    val start = pageId * 1024 * 28
    val end = start + 1024 * 28
    if (end < buffer.position()) {
      buffer.position(start)
      buffer.limit(end)
    } else {
      buffer.limit(end)
      buffer.position(start)
    }

    // Readers get a read-only view of the slot.
    buffer.slice().asReadOnlyBuffer()
  }

  def flush() =
    // Forces changes to the mapped region out to the file.
    buffer.force()

  def close() {
    channel.close()
    os.close()
  }
}

/**
 * Appends go straight into the slot; writing past its 28672 bytes raises BufferOverflowException.
 * Durability comes from Summary.flush.
 */
private[dedup] sealed class NioWritableSummaryFile(private val buffer: ByteBuffer) extends WritableFile {
  def append(b: ByteBuffer) {
    buffer.put(b)
  }

  def flush() {}

  def close() {}
}

private[dedup] sealed class NioReadableSummaryFile(private val buffer: ByteBuffer) extends ReadableFile {
  val length = -1L // doesn't matter

  /**
   * Copies the whole remaining slot, so b must have room for it.
   */
  def read(b: ByteBuffer) {
    b.put(buffer)
  }

  def read(b: ByteBuffer, offset: Long) {
    // The offset is absolute within the slot, and the copy length is the smaller of both remaining
    // counts.
    val tempbuffer = buffer.duplicate()
    tempbuffer.position(offset.toInt)
    tempbuffer.limit(tempbuffer.position() + (b.remaining() min tempbuffer.remaining()))
    //after this position == offset.toInt
    b.put(tempbuffer)
  }

  def close() {}
}

/**
 * An object is written as a temp file in pending, moved atomically to published/id, and moved to
 * deleted/id on deletion; evictDeleted then removes it. Only pending may create missing parents
 * during initFSRepo, and any directory that already exists makes it fail.
 */
private[dedup] trait SimpleObjectRepoFSStrategy {
  def basedir: String

  def createParents: Boolean

  private lazy val pendingDir = Path.fromString(basedir) / "pending"
  private lazy val publishedDir = Path.fromString(basedir) / "published"
  private lazy val deletedDir = Path.fromString(basedir) / "deleted"

  def initFSRepo() {
    pendingDir.createDirectory(createParents, failIfExists = true)
    publishedDir.createDirectory(createParents = false, failIfExists = true)
    deletedDir.createDirectory(createParents = false, failIfExists = true)
  }

  def tempObjectPath(id: String) = {
    pendingDir.createDirectory(createParents, failIfExists = false)
    println("tempObjectPath=" + pendingDir.path + " id=" + id)
    // createTempFile inserts a generated part between the id and ".uploading" and rejects prefixes
    // shorter than three characters.
    File.createTempFile(id, ".uploading", new File(pendingDir.path)).getCanonicalPath
  }

  def atomicPublish(tempFilename: String, id: String) {
    publishedDir.createDirectory(createParents, failIfExists = false)
    val src = Path.fromString(tempFilename)
    val dest = publishedDir / id
    // replace = false makes publishing an already published id fail.
    src.moveTo(dest, replace = false, atomicMove = true)
  }

  def deletePublished(id: String) {
    deletedDir.createDirectory(createParents, failIfExists = false)
    val src = publishedDir / id
    val dest = deletedDir / id

    // These checks raise distinct exceptions for a missing source and an occupied destination
    // before moving.
    if (src.exists) {
      if (dest.exists)
        throw new ObjectAlreadyExistsException(id)
      src.moveTo(
        dest, replace = false, atomicMove = true)
    } else {
      throw new NoSuchObjectException(id)
    }
  }

  def evictDeleted(id: String) {
    (deletedDir / id).delete()
  }

  def uncreate(tempPath: String) {
    Path.fromString(tempPath).delete(force = true)
  }

  /**
   * Lists direct children only.
   */
  def listPublished: Iterable[Path] = publishedDir * "*"

  def listDeleted: Iterable[Path] = deletedDir * "*"

  def publishedPath(id: String) = (publishedDir / id).path

  def deletedPath(id: String) = (deletedDir / id).path
}

/**
 * Records are 32 bytes: 20 hash, 4 page id, 8 ref. The 128 KiB buffer holds 4096 of them.
 * objectHash finalizes and resets the digest, so it belongs after the last flush.
 */
private[repo] trait BufferedObjectWriter extends ObjectWriter {
  def digest: MessageDigest

  def writeToDisk(buffer: ByteBuffer)

  private val buffer = ByteBuffer.allocate(128 * 1024)

  def append(hash: Array[Byte], pageId: PageId, reference: ChunkRef) {
    if (buffer.remaining() < 20 + 8)
      flush()
    buffer.put(hash).putInt(pageId).putLong(reference)
  }

  def objectHash() = Some(digest.digest())

  def flush() {
    buffer.flip()
    writeToDisk(buffer)
    // The second flip bounds the buffer to the bytes writeToDisk consumed, so the digest covers
    // exactly what was written to disk.
    buffer.flip()
    digest.update(buffer)
    buffer.clear()
  }
}

/**
 * Each iterator keeps its own buffer and offset but shares file. It starts at readStartOffset and
 * refills in 128 KiB blocks; a refill returning no bytes marks the end.
 */
private[repo] trait BufferedObjectReader extends ObjectReader {
  def file: NioReadableFile

  def readStartOffset: Long

  def close() {
    file.close()
  }

  def iterator() =
    new Iterator[(Array[Byte], PageId, ChunkRef)] {
      private val buffer = ByteBuffer.allocate(1024 * 128)

      private[this] var eof = false
      private var readOffset = readStartOffset

      buffer.limit(0) // emulate initial fill

      def hasNext = buffer.hasRemaining || fill()

      def next() = {
        val hash = new Array[Byte](20)
        buffer.get(hash)
        val pageId = buffer.getInt()
        val cref = buffer.getLong()
        (hash, pageId, cref)
      }

      private[this] def fill() = {
        // One positional read per refill, which may return less than a full block.
        buffer.clear().limit(buffer.capacity())
        file.read(buffer, readOffset)
        buffer.flip()
        readOffset += buffer.remaining()
        eof = !buffer.hasRemaining
        !eof
      }
    }
}
