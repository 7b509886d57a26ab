package i2.dedup.streaming

import com.twitter.util.{Future, Return, Throw, Try}
import grizzled.slf4j.Logging
import i2.dedup.db.MainIndex
import i2.dedup.repo.NoSuchObjectException
import i2.dedup.repo2._
import i2.dedup.streaming.gc.{GCRecommendation, GCStrategy, GcIndex}
import i2.dedup.streaming.indexing.Strategy
import i2.dedup.streaming.job.Job
import i2.dedup.streaming.repository.{FsRepository, RepositoryHandle, SimplePageCleaner}
import java.io.File
import java.nio.ByteBuffer
import scala.collection.mutable

private object GarbageCollector {
  val ErrorRate = 0.01
  /** Dead chunks that make a page worth writing anew. */
  val RewriteThreshold = 64
  val PagesPerStep = 64L
  val Zero = GCStat(0, 0, 0L, 0L, 0L)
}

/**
 * Garbage collection, one run at a time, through RunningJob so that stop() aborts it between steps.
 * A run marks every live object's recovery info, then asks the strategy about each page that existed
 * when it began: DeletePage drops the page, GcPage writes it anew under the same page id with only the
 * chunks the strategy keeps (metadata pages through SimplePageCleaner), IgnorePage keeps it. Pages a
 * backup references (ConcurrentPageTracker) are kept. The index entries of the old copies go.
 *
 * startFull: the full GC. startPageLevel: drops only the pages no live object uses. startPageReaper:
 * as startPageLevel, then purges what it dropped from disk. lastStats gives, while a run goes on, the
 * bytes of the objects marked (totalBytesChecked) and of the pages swept (processedBytes).
 */
private[streaming] final class GarbageCollector(repo: FsRepository, strategy: Strategy, indexFile: File,
    flush: () => Future[Unit], updateStat: (RepositoryStat => RepositoryStat) => Unit) extends Logging {
  import GarbageCollector._

  @volatile private[this] var _state: GcProcessState = GcProcessState.Stopped
  @volatile private[this] var last = GCStatResult(processState = Some(GcProcessState.Stopped))
  private[this] var job: RunningJob[GCStat] = null
  private[this] var done: Future[Unit] = Future.Done

  def state = _state
  def lastStats = last

  def startFull() = start(full = true, purge = false)
  def startPageLevel() = start(full = false, purge = false)
  def startPageReaper() = start(full = false, purge = true)

  /** Asks the running GC to stop; false when none runs. */
  def stop(): Future[Boolean] = synchronized {
    if (_state != GcProcessState.Running) Future.value(false)
    else {
      _state = GcProcessState.ShutdownRequested
      job.abort
      Future.value(true)
    }
  }

  /** For stopService: stops a running GC and waits for its end. */
  def shutdown(): Future[Unit] = { stop(); synchronized(done) }

  /**
   * Removes from disk what GC released; the number of pages removed. The live pages of the log files
   * that hold dropped pages are first written anew into a new log file, and indexed there.
   */
  def purgePages(): Future[Int] =
    if (_state != GcProcessState.Stopped && _state != GcProcessState.Aborted) Future.value(0) else AsyncIO.write(purge())

  private def purge(): Int = {
    val toMove = repo.pagesToMove()
    if (toMove.nonEmpty) {
      repo.rollOver()
      val handle = repo.newHandle()
      val dirBuffer = handle.newPageHeaderBuffer()
      val pageBuffer, chunkBuffer = handle.newFormatterBuffer()
      for ((pageId, offset) <- toMove) {
        dirBuffer.clear()
        val dir = handle.readDirectory(dirBuffer, offset, 0).get()
        val f = repo.rewriteFormatter(pageBuffer, pageId)
        f.setFlags(dir.flags)
        dir.sample(1) { (chunkOffset, _, hash) =>
          chunkBuffer.clear()
          val c = handle.readChunk(chunkBuffer, chunkOffset, 0)
          if (c.ctype == ChunkType.Refs) f.appendMeta(hash, c.hash, c.chunk) else f.append(c.ctype, hash, c.chunk)
        }
        writeDownAndIndex(f, pageBuffer, readHash(handle, dirBuffer))
      }
      val moved = toMove.map(_._2).toSet
      strategy.mainIndex.clean(ref => moved(ref >>> 12))
    }
    repo.purge()
  }

  /** Writes a formatter's page and indexes it; its directory. */
  private def writeDownAndIndex(f: Formatter, buffer: ByteBuffer, readHash: Long => Array[Byte]): PageDirectory = {
    val (offset, length) = f.writeDown()
    val buf = buffer.asReadOnlyBuffer.position(27).limit(27 + length).asInstanceOf[ByteBuffer]
    val dir = DefaultFormatter.pageDirectory(offset, buf)
    strategy.index(offset, dir, readHash)
    dir
  }

  private def readHash(handle: RepositoryHandle, buffer: ByteBuffer)(ref: Long): Array[Byte] = {
    buffer.clear()
    handle.readDirectory(buffer, ref >>> 12, 0).get().getHash((ref & 0xFFF).toInt)
  }

  private[this] def start(full: Boolean, purge: Boolean): Future[Boolean] = synchronized {
    if (_state == GcProcessState.Running || _state == GcProcessState.ShutdownRequested) Future.value(false)
    else {
      _state = GcProcessState.Running
      last = GCStatResult(startTimestamp = System.currentTimeMillis, statusMsg = Some("marking"), processState = Some(_state))
      val rj = new RunningJob[GCStat]("gc")
      job = rj
      // From here on backups report the pages they use; pages created after maxPageId are left alone.
      repo.pageTracker.enableTracking()
      val maxPageId = repo.maxPageId
      done = (flush() flatMap { _ => AsyncIO.write(new Run(full, purge, maxPageId)) } flatMap { run =>
        rj.start(run.job) transform { r =>
          val stat = r.toOption.flatten.getOrElse(Zero)
          if (r.isReturn && _state == GcProcessState.Running) run.job.finish(stat) map { (_, GcProcessState.Stopped) }
          else run.job.abort(stat) flatMap { s => Future.const(r) map { _ => (s, GcProcessState.Aborted) } }
        }
      }).respond(ended).unit
      Future.value(true)
    }
  }

  private[this] def ended(r: Try[(GCStat, GcProcessState)]) {
    val (stat, state, msg) = r match {
      case Return((s, state)) => (Some(s), state, "GC " + (if (state == GcProcessState.Stopped) "finished" else "aborted"))
      case Throw(e) =>
        error("GC failed", e)
        (None, GcProcessState.Aborted, "GC failed: " + e)
    }
    info("%s: %s".format(msg, stat))
    last = last.copy(endTimestamp = Some(System.currentTimeMillis), statusMsg = Some(msg), processState = Some(state),
      gcstat = stat)
    _state = state
  }

  private[this] def progress(checked: Long, processed: Long, msg: String) {
    last = last.copy(totalBytesChecked = Some(last.totalBytesChecked.getOrElse(0L) + checked),
      processedBytes = Some(last.processedBytes.getOrElse(0L) + processed), statusMsg = Some(msg))
  }

  /** One run: a step per live object to mark it, then steps of PagesPerStep pages up to maxPageId to sweep. */
  private[this] final class Run(full: Boolean, purge: Boolean, maxPageId: PageId) {
    private[this] val gcs =
      if (full) GCStrategy.fullGC((maxPageId + 1) * DedupServer.ChunksPerPage, ErrorRate, RewriteThreshold, 0)
      else GCStrategy.pageLevelGC(maxPageId + 1, ErrorRate)
    private[this] val handle = repo.newHandle()
    private[this] val engine = new CachingRecoverEngine(handle, 10)
    private[this] val dirBuffer, hashBuffer = handle.newPageHeaderBuffer()
    private[this] val pageBuffer, chunkBuffer = handle.newFormatterBuffer()
    indexFile.delete()
    private[this] val gcIndex = MainIndex.create(indexFile.getPath, strategy.mainIndex.header, DedupServer.ChunksPerPage)
    private[this] val cleaner = new SimplePageCleaner(new GcIndex(handle, 64, gcIndex), gcs, handle)

    val job: Job[GCStat] = new GcSteps(repo.listObjects().toList.map(oid => () => mark(oid)) ++
      (1L to maxPageId by PagesPerStep).map(p => () => sweep(p, (p + PagesPerStep - 1) min maxPageId)), end)

    private[this] def mark(oid: String): GCStat = {
      try {
        val stat = repo.getObject(oid).stat
        val hash = new Array[Byte](stat.treeHash.remaining())
        stat.treeHash.duplicate().get(hash)
        val ri = RecoveryInfo(hash, stat.treePageId, () => DefaultFormatter.chunkdirBuffer(2048), readChunkDir)
        gcs.markAll(ri)
        progress(ri.size, 0, "marking")
      } catch {
        case _: NoSuchObjectException => debug("Object %s was deleted during GC".format(oid))
      }
      Zero
    }

    /** Reads a chunk dir of the recovery info and marks it, so that its metadata page keeps it. */
    private[this] def readChunkDir(leadId: Array[Byte], pageId: PageId, into: ByteBuffer): ChunkDir = {
      engine.readChunk(into, leadId, pageId)
      gcs.mark(leadId, pageId, into.remaining())
      DefaultFormatter.chunkDir(into)
    }

    private[this] def sweep(first: PageId, lastId: PageId): GCStat = {
      var stat = Zero
      var swept = 0L
      val dead = mutable.HashSet[Long]()
      for (pageId <- first to lastId; offset <- handle.pageOffset(pageId)) {
        dirBuffer.clear()
        val dir = handle.readDirectory(dirBuffer, offset, 0).get()
        val bytes = dataBytes(dir)
        gcs.recommend(dir) match {
          case GCRecommendation.DeletePage if repo.dropPage(pageId) =>
            dead += offset
            stat = stat.copy(pagesPruned = stat.pagesPruned + 1, bytesGcd = stat.bytesGcd + bytes)
          case GCRecommendation.GcPage if repo.pageTracker.lock(pageId) =>
            val written = try rewrite(dir) finally repo.pageTracker.unlock(pageId)
            dead += offset
            stat = stat.copy(pagesGcd = stat.pagesGcd + 1, bytesWritten = stat.bytesWritten + written,
              bytesGcd = stat.bytesGcd + bytes - written)
          case _ =>
            stat = stat.copy(pagesIgnored = stat.pagesIgnored + 1)
        }
        swept += bytes
      }
      // Index entries refer to page directories by log offset (Strategy).
      if (dead.nonEmpty)
        strategy.mainIndex.clean(ref => dead(ref >>> 12))
      progress(0, swept, "sweeping")
      stat
    }

    /** Writes dir's page anew under its page id with the chunks the strategy keeps; the bytes written. */
    private[this] def rewrite(dir: PageDirectory): Long = {
      val f = repo.rewriteFormatter(pageBuffer, dir.pageId)
      f.setFlags(dir.flags)
      if (dir.flags == PageDirectoryFlags.METADATA)
        cleaner(f, dir)
      else dir.sample(1) { (offset, _, hash) =>
        if (gcs.filter(hash, dir.pageId)) {
          chunkBuffer.clear()
          val c = handle.readChunk(chunkBuffer, offset, 0)
          f.append(c.ctype, hash, c.chunk)
        }
      }
      dataBytes(writeDownAndIndex(f, pageBuffer, readHash(handle, hashBuffer)))
    }

    private[this] def dataBytes(dir: PageDirectory) = {
      var n = 0L
      dir.sample(1) { (_, length, _) => n += DefaultFormatter.rawChunkSize(length) }
      n
    }

    private[this] def end(stat: GCStat, finished: Boolean): GCStat = {
      gcIndex.close()
      indexFile.delete()
      engine.cleanup()
      updateStat { s =>
        if (finished && full) s.copy(nettoBytes = gcs.stats.newBytes, duplicateBytes = gcs.stats.duplicateBytes, deletedBytes = stat.bytesGcd)
        else s.copy(deletedBytes = stat.bytesGcd)
      }
      if (finished && purge)
        info("Purged %d pages".format(GarbageCollector.this.purge()))
      stat.copy(pagesGcd64 = Some(stat.pagesGcd), pagesPruned64 = Some(stat.pagesPruned))
    }
  }
}

/** The steps left of a GC run, each run on the write pool; their GCStats add up. */
private final class GcSteps(steps: List[() => GCStat], end: (GCStat, Boolean) => GCStat) extends Job[GCStat] {
  def next() = steps.headOption map { s => (AsyncIO.write(s()), new GcSteps(steps.tail, end)) }
  def merge(a: GCStat, b: GCStat) = GCStat(a.pagesPruned + b.pagesPruned, a.pagesGcd + b.pagesGcd,
    a.pagesIgnored + b.pagesIgnored, a.bytesWritten + b.bytesWritten, a.bytesGcd + b.bytesGcd)
  def finish(r: GCStat) = AsyncIO.write(end(r, true))
  def abort(r: GCStat) = AsyncIO.write(end(r, false))
}
