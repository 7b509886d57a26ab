package i2.dedup.streaming

import i2.dedup._
import java.security.MessageDigest
import scala.collection._
import java.nio.ByteBuffer
import i2.dedup.repo2._
import i2.dedup.repo2.PageId
import grizzled.slf4j.Logging
import i2.dedup.metric.Helper
import com.twitter.util.Future
import i2.dedup.streaming.indexing.Strategy
import i2.dedup.streaming.repository.RepositoryHandle

private object NewEngine {
	private def newChunkdirBuffer(): ByteBuffer = DefaultFormatter.chunkdirBuffer(RI_CAPACITY)
	private def newFormatter(buffer: ByteBuffer) = {
		// Clearing the buffer makes every chunk directory formatter start writing at position 0.
		buffer.clear()
		DefaultFormatter.chunkDirFormatter(0, buffer)
	}
	
	private val RI_CAPACITY = 2048
	private val MIN_CHUNKS = 512
	val SAMPLE_RATE = 10

	/**
	 * Listener interface for IO and timing statistics.
	 */
	trait StatsHandle {
		def newRawChunk(chunkSize: Int)
		def newMetadataChunk(chunkSize: Int)
		def avoidedChunk(chunkSize: Int)

		def doneRawPage()
		def doneMetadataPage()

		def errorEvent()
		def writeBufferHit()
	}
}

/**
 * Engine receive a stream of chunks and concatenates these chunks into pages.
 * Overflowing the page, the page will be written down and its index entries inserted into the index.
 * Therefore this implementation requires an indexing Strategy and a RepositoryHandle.
 */
final class NewEngine(
		private val shandle: RepositoryHandle, private val statsHandle: NewEngine.StatsHandle, private val strategy: Strategy,
		private val sess: Option[ClientSession] = None) extends Logging {
	private[this] val dirCache = new DirectoryCache(shandle)
	private[this] val writeBufferCache = new mutable.HashMap[mutable.ArrayBuffer[Byte], Int]()
	private[this] val formatterBuffer = shandle.newFormatterBuffer
	private[this] var formatter: Formatter = shandle.newFormatter(formatterBuffer)
	private[this] val lookasideBuffer = shandle.newChunkDirBuffer

	private[this] val mdBuffer = shandle.newFormatterBuffer
	private[this] var mdFormatter = newMdFormatter

	private[this] val rif = new RecoveryInfoFormatter(
		NewEngine.newChunkdirBuffer _,
		NewEngine.newFormatter _,
		writeDown _)
	private[this] val cdirMD = MessageDigest.getInstance("SHA-1")

	implicit private[this] val __logger = logger.logger
	
	// a reference holds the directory offset in its upper bits and the entry index in its lower 12 bits
	implicit private[this] def readHash(reference: Long): Array[Byte] = Helper.time(EngineMetric.readHashLatency) {
		// A reference of 0x3005 yields offset 3 and index 5, so one directory holds at most 4096
		// entries.
		val offset = reference >>> 12
		val index = reference & (0xFFF)
		debug("readHash() offset==%d index=%d".format(offset, index))
		lookasideBuffer.clear()
		val dir = shandle.readDirectory(lookasideBuffer, offset, 0).get()
		dir.getHash(index.toInt)
	}

	/**
	 * Arrays compare by identity, so hashes are copied into ArrayBuffers to get content equality
	 * as map keys.
	 */
	private[this] def wrap(h: Array[Byte]): mutable.ArrayBuffer[Byte] = new mutable.ArrayBuffer[Byte] ++= h 

	/**
	 * Look for a hash=>pageId mapping. This method will consider the write buffer (containing hashes that have not
	 * been committed to disk yet) as well as the directory cache.
	 * Use this method to avoid duplicates that are so close to each other that the index strategy
	 * did not pick them up yet.
	 */
	private[this] def cacheLookup(h: Hashable): Option[(PageId, Int)] = {
		val result = writeBufferCache.get(wrap(h.value))
		if (result.isDefined) {
			statsHandle.writeBufferHit()
			// Every write buffer entry belongs to the current page, because flushFormatter clears
			// the cache whenever the page changes.
			return Some(formatter.pageId, result.get)
		}

		dirCache.lookup(h.value)
	}

	def lookup(h: Hashable): Option[(PageId, Int)] = {
		val cacheHit = cacheLookup(h)
		if (cacheHit.isDefined) return cacheHit
		
		strategy.lookup(h) match {
			case Some((chunkRef, _)) =>
				// The index only locates the directory; warming it lets the cache supply the page
				// id and size.
				val offset = chunkRef >>> 12
				dirCache.warm(offset)
				dirCache.lookup(h.value)
			case _ => None
		}
	}

	/**
	 * Schedules an append operation of the (hash, chunk) pair to the underlying storage.
	 * The chunk may just be linked if it is already known.
	 */
	def append(h: Hashable, chunk: ByteBuffer): Future[PageId] = Future {
		// Taken before the buffer is handed to the formatter, so the reported size is the original
		// chunk's.
		val length = chunk.remaining

		val pageId = lookup(h) match {
			case Some((pageId, _)) =>
				statsHandle.avoidedChunk(length)
				pageId
			case None => doAppend(h.value, chunk)
		}

		// Duplicates are linked too, so the recovery info lists every chunk in stream order.
		_linkToChunk(h.value, pageId, length)
		pageId
	}

	def linkToChunk(hash: Array[Byte], pageId: PageId, length: Int) {
		statsHandle.avoidedChunk(length)
		_linkToChunk(hash, pageId, length)
	}

	private[this] def _linkToChunk(hash: Array[Byte], pageId: PageId, length: Int) {
		if (isTraceEnabled)
			trace("chunk %x%x%x%x%x%x / page %d / length %d".format(hash(0), hash(1), hash(2), hash(3), hash(4), hash(5), pageId, length))

		rif.append(hash, pageId, length)
		cdirMD.update(hash)
		chunksInFlight += 1

		// cut with minimum chunks per blob
		if ((HashUtil.isCut(hash) && chunksInFlight >= NewEngine.MIN_CHUNKS)
			// or hard limit reached
			|| chunksInFlight == NewEngine.RI_CAPACITY) {
			// leadId is the SHA-1 over every hash linked since the last cut, and rif must arrive
			// at the same value. A cut needs at least 512 chunks and is forced at 2048.
			val leadId = cdirMD.digest
			val actualLeadId = rif.pushUp()
			assert(java.util.Arrays.equals(leadId, actualLeadId))
			cdirMD.reset()
			chunksInFlight = 0
		}
	}
	private[this] var chunksInFlight = 0

	/**
	 * Closes the underlying storage and returns the recovery information.
	 * This leaves the Engine in an unstable state in which no data can be added.
	 * Calling this twice or calling >append< afterwards has undefined behaviour. Use snapshot() instead to flush
	 * the cache without interrupting the backup stream.
	 */
	def cleanup(): Future[(Array[Byte], PageId)] = Future {
		cdirMD.digest

		// finish may write recovery info into mdFormatter, so it must run before flushMD.
		val result = rif.finish()

		indexFormatter()
		flushMD()

		dirCache.cleanup()
		// The buffers are freed only after the last page and metadata writes have read from them.
		freeBuffers()

		debug("Finished.")
		shandle.close()
		result
	}

	private[this] def freeBuffers() {
		GCUtil.freeBuffer(formatterBuffer)
		GCUtil.freeBuffer(mdBuffer)
	}

	def rebuildIndex(offset: Long, chunk: Chunk.Type) {
		chunk.ctype match {
			case ChunkType.Page =>
				val dir = DefaultFormatter.pageDirectory(offset, chunk.chunk)
				debug("Re-Building Index from page %d offset %d".format(dir.pageId, offset))
				if (!shandle.pageOverwritten(dir.pageId, offset)) {
					strategy.index(offset, dir, readHash _)
				} else {
					debug("Not indexing overwritten page %d / offset %d".format(dir.pageId, offset))
				}
			case _ =>
		}
	}

	/**
	 * Flushes caches so that all chunks up to this point are persisted and can be recovered after catastrophic failure.
	 * The client has to persist the returned recovery information.
	 */
	def snapshot(): Future[Seq[ChunkDir]] = Future {
		EngineMetric.snapshots.inc()

		debug("Creating snapshot of running engine")
		// mark pages as referenced: the formatter buffer will not change however it will be added to the index later
		shandle.referencePage(formatter.pageId)
		shandle.referencePage(mdFormatter.pageId)

		// in order to return all recovery data up to this point (including the data in the writeformatter), the formatter
		// buffer is written to disk and freshly starts a new one
		flushFormatter()
		flushMD()

		dirCache.foreachReferencedPage(shandle.referencePage)
		// flushMD left the old formatter in place, and its page is already written.
		mdFormatter = newMdFormatter

		rif.snapshot()
	}

	/**
	 * Append the hash/chunk pair to the write formatter.
	 * This involves caching the hash in the writeBufferCache, so that moderately close
	 * duplicate chunks may be detected and avoided.
	 */
	private[this] def doAppend(hash: Array[Byte], chunk: ByteBuffer): PageId = {
		val chunkSize = chunk.remaining
		// After a flush the formatter is empty; a chunk larger than a whole page still fails the
		// assert.
		if (!formatter.canAppend(chunkSize)) {
			flushFormatter()
			assert(formatter.canAppend(chunkSize))
		}
		statsHandle.newRawChunk(chunkSize)
		formatter.append(ChunkType.Raw, hash, chunk)
		writeBufferCache += wrap(hash) -> chunkSize
		formatter.pageId
	}

	/**
	 * Writes down the formatter page, extracts its page directory from the formatter buffer and puts it into the index.
	 */
	private[this] def indexFormatter() {
		debug("Adding Page to index: " + formatter.pageId)

		// don't write down in parallel
		val (offset, length) = NewEngine.synchronized {
			Helper.time(EngineMetric.pageWriteLatency) {
				formatter.writeDown()
			}
		}
		shandle.referencePage(formatter.pageId)

		// The first 27 bytes are the page header; the directory is parsed from the bytes just
		// written.
		val buf = formatterBuffer.asReadOnlyBuffer.position(27).limit(27 + length).asInstanceOf[ByteBuffer]
		val dir: PageDirectory = DefaultFormatter.pageDirectory(offset, buf)

		strategy.index(offset, dir, readHash _)
		statsHandle.doneRawPage()
	}

	private[this] def writeDown(cdf: ChunkDirFormatter, leadId: LeadId): (Array[Byte], PageId) =
		writeRecoveryInfo(cdf, leadId)

	private[this] def writeRecoveryInfo(cdf: ChunkDirFormatter, leadId: LeadId): (LeadId, PageId) = {
		// flushMD does not replace the formatter, so a new one is created here after every flush.
		if (!mdFormatter.canAppend(cdf.byteSize)) {
			flushMD()
			mdFormatter = newMdFormatter
			assert(mdFormatter.canAppend(cdf.byteSize))
		}

		// The page id is taken before finish because it is embedded in the finished chunk
		// directory.
		val pageId = mdFormatter.pageId
		val (hash, chunk) = cdf.finish(pageId, leadId)

		chunk.position(chunk.position() + 27) // skip page header
		statsHandle.newMetadataChunk(chunk.remaining)
		mdFormatter.appendMeta(leadId, hash, chunk)
		(leadId, pageId)
	}

	private[this] def flushMD() {
		val (offset, length) = Helper.time(EngineMetric.mdWriteLatency) {
			mdFormatter.writeDown()
		}
		debug("Wrote metadata. PageId=" + mdFormatter.pageId + " -> " + offset)
		val buf = mdBuffer.asReadOnlyBuffer.position(27).limit(27 + length).asInstanceOf[ByteBuffer]
		val dir: PageDirectory = DefaultFormatter.pageDirectory(offset, buf)
		strategy.index(offset, dir, readHash _)
		statsHandle.doneMetadataPage()
	}

	private[this] def error(msg: String) {
		statsHandle.errorEvent()
		if (sess.isDefined) {
			sess.get.error(msg)
		} else {
			super.error(msg)
		}
	}

	private[this] def error(msg: String, e: Throwable) {
		statsHandle.errorEvent()
		if (sess.isDefined) {
			sess.get.error(msg, e)
		} else {
			super.error(msg, e)
		}
	}

	private[this] def debug(msg: String) {
		if (sess.isDefined) {
			sess.get.debug(msg)
		} else {
			super.debug(msg)
		}
	}

	private[this] def flushFormatter() {
		indexFormatter()
		// Cached entries would otherwise report the next page's id for chunks stored in this one.
		writeBufferCache.clear()

		formatterBuffer.clear()
		formatter = shandle.newFormatter(formatterBuffer)
	}

	private[this] def newMdFormatter = {
		mdBuffer.clear()
		val f = shandle.newFormatter(mdBuffer)
		f.setFlags(PageDirectoryFlags.METADATA)
		f
	}

}
