package i2.dedup.streaming

import com.twitter.conversions.time._
import com.twitter.util.{Await, Future, Promise}
import grizzled.slf4j.Logging
import i2.dedup.UncleanPageRefFile
import i2.dedup.repo.NoSuchObjectException
import i2.dedup.db.MainIndex
import i2.dedup.repo2.BackingStoreSnapshot
import i2.dedup.streaming.indexing.Strategy
import i2.dedup.streaming.repository.FsRepository
import java.io.File
import java.nio.ByteBuffer
import org.apache.thrift.protocol.TBinaryProtocol
import scala.collection.concurrent.TrieMap
import scalax.file.Path

/**
 * The dedup server: serves DedupService on a port for the repository in one directory.
 */
class DedupServer(val settings: DedupServer.Settings) extends DedupService.ThriftServer with Logging {
  import settings.repositoryDir
  def thriftPort = settings.port

  private[this] val stopped = new Promise[Unit]
  new File(repositoryDir).mkdirs()
  private[this] val kv = new KvStore(new File(repositoryDir, "kv"))
  private[this] val logWindow = new java.util.concurrent.atomic.AtomicLong(0)

  private[this] val repo = DedupServer.openRepository(Path.fromString(repositoryDir))
  @volatile private[this] var indexState: IndexState = IndexState.Ok
  // the byte counts of RepositoryStat, kept in the index header
  @volatile private[this] var gcBytes = RepositoryStat(0, 0, 0, 0L, 0L, 0L)
  private[this] val index = openIndex()
  private[this] val strategy = new Strategy(index)

  private[this] val tracker = new EngineTracker
  private[this] val sessionIds = new JUCAtomicCounter(0)
  private[this] val backups = TrieMap[Int, ClientSession]()
  private[this] val restores = TrieMap[Int, ClientSession]()

  /**
   * Opens the index, or creates it; rebuilds it from the log when it was not closed cleanly or
   * covers less of the log than there is.
   */
  private[this] def openIndex(): MainIndex = {
    val path = new File(repositoryDir, "index").getPath
    val newHeader = PageHashHeader(1, System.currentTimeMillis, System.currentTimeMillis, 0L, 0L,
      PageHashParams(NewEngine.SAMPLE_RATE, settings.maxPages), repositoryStat(), DedupServer.SoftwareVersion)
    val index = try MainIndex.openOrCreate(path, newHeader, DedupServer.ChunksPerPage) catch {
      case e: UncleanPageRefFile =>
        warn("The index was not closed cleanly; rebuilding it")
        new File(path).delete()
        MainIndex.create(path, newHeader, DedupServer.ChunksPerPage)
    }
    gcBytes = index.header.stat
    val from = index.header.maxOffset
    if (from < repo.maxOffset) {
      info("Rebuilding the index from log offset %d to %d".format(from, repo.maxOffset))
      rebuildIndex(index, repo.snapshots(from))
    }
    index
  }

  /** Indexes the pages of the given parts of the log (IndexState Rebuilding meanwhile), then writes the header. */
  private[this] def rebuildIndex(index: MainIndex, snapshots: Seq[BackingStoreSnapshot]) {
    indexState = IndexState.Rebuilding
    val engine = new NewEngine(repo.newHandle(), new DedupStats().handle, new Strategy(index))
    snapshots foreach { _.enumerate(engine.rebuildIndex) }
    writeIndexHeader(index)
    indexState = IndexState.Ok
  }

  private[this] def writeIndexHeader(index: MainIndex) {
    index.flush()
    index.writeHeader(index.header.copy(lastOpenDate = System.currentTimeMillis, maxOffset = repo.maxOffset,
      maxPageId = repo.maxPageId, stat = repositoryStat()))
  }

  /** The repository's counts; the byte counts are those the last GC run found. */
  private[this] def repositoryStat() = {
    val s = gcBytes
    RepositoryStat(repo.maxPageId.toInt, repo.totalPages, repo.deletedPages, s.nettoBytes, s.deletedBytes,
      s.duplicateBytes, Some(s.nettoBytes + s.duplicateBytes))
  }

  def start() {
    server = serverBuilder.build(new DedupService.FinagledService(this, new TBinaryProtocol.Factory))
    info("Serving DedupService on port %d for the repository in %s".format(thriftPort, repositoryDir))
  }

  /** Blocks until stopService has shut the server down. */
  def awaitStop() { Await.result(stopped) }

  def getVersion() = Future.value(DedupServer.SoftwareVersion)
  def getRepoLabel() = Future.value(repo.label)
  def getRepoUuid() = Future.value(repo.uuid)

  def stopService(): Future[Unit] = {
    info("Stopping the service")
    Future.collectToTry((backups.keys ++ restores.keys).toSeq map close) ensure {
      try {
        Await.result(gc.shutdown())
        Await.result(fsck.shutdown())
        writeIndexHeader(index)
        index.close()
        repo.close()
      } catch {
        case e: Throwable => error("Failed to stop cleanly", e)
      } finally {
        // Closing drains the requests in flight, this call's reply among them.
        server.close(1.second) ensure {
          stopped.setDone()
        }
      }
    }
    Future.Done
  }

  def appendToLogging(level: LogMessageLevel, message: String) = {
    // Counts this second's lines in the low 32 bits of logWindow, the second in the high bits.
    val second = System.currentTimeMillis() / 1000
    val w = logWindow.updateAndGet(new java.util.function.LongUnaryOperator {
      def applyAsLong(w: Long) = if ((w >>> 32) == second) w + 1 else (second << 32) + 1
    })
    level match {
      case null => Future.exception(new UnsupportedLogMessageLevel)
      case _ if (w & 0xFFFFFFFFL) > settings.logMessagesPerSecond => Future.exception(new TooManyLogMessages)
      case LogMessageLevel.Debug => Future(debug("client: " + message))
      case LogMessageLevel.Info => Future(info("client: " + message))
      case LogMessageLevel.Error => Future(error("client: " + message))
    }
  }

  def getServerStatus() = Future(ServerStatus(1, indexState, DedupServer.SoftwareVersion, gc.state, gc.lastStats,
    Seq(RepositoryInfo(repo.uuid, repo.label, repositoryStat(), Some(settings.maxPages.toLong)))))
  def purgePages() = gc.purgePages()

  /** Makes every backup persist what it holds, then writes the index. */
  def flushData(): Future[Unit] =
    tracker.broadcast { broker => val p = new Promise[Unit]; broker ! Flush(p); p } map { _ => writeIndexHeader(index) }

  private[this] def newSession(name: String): Future[ClientSession] =
    if (backups.size + restores.size >= settings.maxSessions) Future.exception(new TooManySessionsException)
    else Future.value(new ClientSession(sessionIds.increment, name))

  def startDedup(name: String) = newSession(name) map { sess =>
    val stats = new DedupStats
    new BackupSession(sess, new NewEngine(repo.newHandle(), stats.handle, strategy, Some(sess)), stats, repo.putObject(name, _)).start()
    backups += sess.id -> sess
    tracker.track(sess.broker)
    sess.id
  }

  private[this] def backup(sessionId: Int) =
    backups.get(sessionId).map(Future.value).getOrElse(Future.exception(new SessionNotFound))
  private[this] def restore(sessionId: Int) =
    restores.get(sessionId).map(Future.value).getOrElse(Future.exception(new SessionNotFound))

  def testHashes(sessionId: Int, hashes: ByteBuffer) = backup(sessionId) flatMap { sess =>
    val p = new Promise[ByteBuffer]
    sess.broker ! TestHashes(hashes, p)
    p
  }

  def append(sessionId: Int, data: ByteBuffer) = backup(sessionId) flatMap { sess =>
    val p = new Promise[Unit]
    sess.broker ! Append(data, p)
    p
  }

  def startRecover(name: String) = newSession(name) flatMap { sess =>
    val rs = new RestoreSession(sess, repo.newHandle(), metadata)
    rs.startRead map { _ =>
      restores += sess.id -> sess
      sess.id
    }
  }

  def recover(sessionId: Int, length: Int) = restore(sessionId) flatMap { sess =>
    val p = new Promise[ByteBuffer]
    sess.broker ! Recover(length, p)
    p
  }

  def skip(sessionId: Int, bytes: Long) = restore(sessionId) flatMap { _.broker ! Skip(bytes) }
  def rewind(sessionId: Int) = restore(sessionId) flatMap { _.broker ! Rewind }

  def close(sessionId: Int) = (backups.remove(sessionId) orElse restores.remove(sessionId)) match {
    case Some(sess) =>
      val p = new Promise[DedupStats]
      tracker.stopEngine(sess.broker, End(p))
      p.unit
    case None => Future.exception(new SessionNotFound)
  }

  /** Removes deleted objects' headers for good (deleteObject keeps them aside until then). */
  def cleanup() = Future(repo.evictDeleted())

  // ---- garbage collection ----

  private[this] val gc = new GarbageCollector(repo, strategy, new File(repositoryDir, "gcindex"), flushData _,
    { f => gcBytes = f(gcBytes); writeIndexHeader(index) })

  def startGc() = gc.startFull()
  def startPageLevelGc() = gc.startPageLevel()
  def startFullGc() = gc.startFull()
  def startPageReaperGc() = gc.startPageReaper()
  def currentGcState() = Future.value(gc.state)
  def stopGc() = gc.stop()
  def lastGcstats() = Future.value(gc.lastStats)

  // ---- fsck and physical snapshots ----

  // A repair writes a range's pages anew at other offsets: their index entries go, and the range is indexed again.
  private[this] val fsck = new Fsck(repo, Path.fromString(repositoryDir), { range =>
    info("Rebuilding the index of the repaired log range %s".format(range))
    index.clean(ref => (ref >>> 12) >= range.start && (ref >>> 12) < range.end)
    rebuildIndex(index, repo.snapshots(range.start).filter(_.startOffset < range.end))
  })

  def startFsck(request: FsckRequest) = Future(fsck.start(request))
  def lastFsckSummary() = Future.value(fsck.lastSummary)
  def stopFsck() = fsck.stop()
  def makePhysicalSnapshotBlocking(request: RepositorySnapshotRequest) =
    flushData() map { _ => fsck.physicalSnapshot(request) }

  // ---- object catalogue and key-value store ----

  private[this] def metadata(oid: String): DedupImageHeader =
    try repo.getObject(oid) catch { case _: NoSuchObjectException => throw new ObjectNotFound(oid) }

  def listImages() = Future(repo.listObjects())
  def getObjectMetadata(key: String) = Future(metadata(key).stat)
  def deleteObject(key: String) = Future {
    try repo.deleteObject(key) catch { case _: NoSuchObjectException => throw new ObjectNotFound(key) }
  }

  def kvSet1(key: String, value: ByteBuffer) = Future(kv.set(key, value))
  def kvGet(key: String) = Future(KvGetResult(kv.get(key)))
  def kvClear(key: String) = Future(KvGetResult(kv.clear(key)))
  def kvListAll() = Future(KvListResult(Some(kv.all)))
}

object DedupServer extends Logging {
  /** The server software version: getVersion, ServerStatus and ObjectMetadata report it. */
  val SoftwareVersion = "1.0"

  /** Chunks per page the index is sized for. */
  val ChunksPerPage = 256

  /** The server's settings; main takes all but the first two from system properties `dedup.<name>`. */
  case class Settings(
    repositoryDir: String,
    port: Int = 8080,
    maxSessions: Int = 32,
    logMessagesPerSecond: Int = 100,
    maxPages: Int = 65536)

  /** Opens the repository in dir, creating it with a new label and uuid when there is none. */
  def openRepository(dir: Path): FsRepository = {
    if (!(dir / "data").exists) {
      val uuid = java.util.UUID.randomUUID.toString
      FsRepository.create(dir, "repository-" + uuid.take(8), uuid)
    }
    FsRepository(dir, checkReadOnly = false, warnings = { (range, report, e) =>
      warn("Repository damage in %s: %s".format(range, report), e)
    })
  }

  def main(args: Array[String]) {
    def prop(name: String, default: Int) = sys.props.get("dedup." + name).map(_.toInt).getOrElse(default)
    args match {
      case Array(dir, port @ _*) if port.size <= 1 =>
        run(Settings(dir, port.headOption.map(_.toInt).getOrElse(8080), prop("maxSessions", 32),
          prop("logMessagesPerSecond", 100), prop("maxPages", 65536)))
      case _ =>
        System.err.println("Usage: DedupServer <repository directory> [port, default 8080]")
        System.exit(2)
    }
  }

  private[this] def run(settings: Settings) {
    val server = new DedupServer(settings)
    server.start()
    server.awaitStop()
    AsyncIO.shutdown()
    info("Service stopped")
    System.exit(0)
  }
}
