package i2.dedup.streaming

import com.twitter.util.{Future, FuturePool}
import grizzled.slf4j.Logging
import i2.dedup.repo2.{BackingStoreSnapshot, CorruptionException}
import i2.dedup.repo2.fs.LogfileDirectory
import i2.dedup.streaming.job.{DataCheck, RecoverabilityCheckJob}
import i2.dedup.streaming.repository.{DataRange, FsRepository, RepairReport}
import java.util.concurrent.Executors
import scalax.file.Path

/**
 * The server's fsck runs, one at a time in the background, reporting to FsckProgressMeter, and its
 * physical snapshots of the repository in `dir`. `repaired` is told each log range a run repaired.
 */
private[streaming] class Fsck(repo: FsRepository, dir: Path, repaired: DataRange => Unit) extends Logging {
  private[this] val executor = Executors.newSingleThreadExecutor()
  private[this] val pool = FuturePool(executor)
  @volatile private[this] var running: Option[RunningJob[FsckIncrementalInfo]] = None
  @volatile private[this] var stopRequested = false
  @volatile private[this] var run: Future[Unit] = Future.Done

  /**
   * Starts a run and returns; the data check runs first, then the recoverability check.
   */
  def start(req: FsckRequest): Unit = synchronized {
    if (!run.isDefined)
      throw new IllegalStateException("An fsck run is in progress")
    FsckProgressMeter.fsckStarting(req)
    stopRequested = false
    running = None
    run = pool {
      checkData(req)
      RecoverabilityCheckJob(repo, req)
    } flatMap { job =>
      if (stopRequested) job.abort(FsckIncrementalInfo())
      else {
        val rj = new RunningJob[FsckIncrementalInfo]("fsck")
        running = Some(rj)
        rj.start(job) flatMap { r =>
          val ri = r.getOrElse(FsckIncrementalInfo())
          if (stopRequested) job.abort(ri) else job.finish(ri)
        }
      }
    } map { _ =>
      FsckProgressMeter.fsckFinished(stopRequested)
    } onFailure { e =>
      FsckProgressMeter.errorstatus("Fsck failed", e)
      FsckProgressMeter.fsckFinished(true)
    }
  }

  /** Ends the run in progress (status StoppedExternally); the future completes when it has ended. */
  def stop(): Future[Unit] = {
    stopRequested = true
    running.foreach(_.abort)
    run
  }

  /** For stopService: ends a run in progress and the fsck thread. */
  def shutdown(): Future[Unit] = stop() ensure executor.shutdown()

  def lastSummary: FsckSummary = FsckProgressMeter.fsckSummary

  private[this] def checkData(req: FsckRequest) {
    val since = req.incremental.flatMap(_.limitDataSince).map(_.maxOffset).getOrElse(0L)
    val snapshots = repo.snapshots(since)
    FsckProgressMeter.dataCheckStarting(snapshots.size, snapshots.map(s => s.maxOffset - s.startOffset).sum)
    var report: Option[RepairReport] = None
    for (s <- snapshots if !stopRequested) {
      FsckProgressMeter.logfileCheckStarting(logfile(s).name)
      try DataCheck(s) catch {
        case ce: CorruptionException =>
          val range = repo.affectedRange(ce.offset)
          val r = repo.repair(range)
          repaired(range)
          report = Some(report.fold(r)(r0 => RepairReport(r0.bytesLost + r.bytesLost,
            r0.newPages ++ r.newPages, r0.chunksLostAndFound ++ r.chunksLostAndFound)))
      }
      FsckProgressMeter.logfileChecked(s)
    }
    FsckProgressMeter.dataCheckFinished(report)
  }

  /** Log file n holds the store offsets from n << 32 on (FsRepository's layout). */
  private[this] def logfile(s: BackingStoreSnapshot): Path =
    LogfileDirectory.logfilePath(dir / "data", (s.startOffset >>> 32).toInt)

  /**
   * The repository's files (call it after a flush): the log files holding data past
   * incrementalOffset, the object headers and the index.
   */
  def physicalSnapshot(req: RepositorySnapshotRequest): RepositorySnapshot = {
    def obj(objClass: String, p: Path) = RepositorySnapshotObject(objClass, p.toURL.toString)
    val logfiles = repo.snapshots(req.incrementalOffset.getOrElse(0L)).map(s => obj("logfile", logfile(s)))
    val objects = (dir / "objects").descendants().filter(_.isFile).toSeq.map(obj("object", _))
    RepositorySnapshot(1, repo.maxOffset, System.currentTimeMillis(),
      Some(logfiles ++ objects :+ obj("index", dir / "index")))
  }
}
