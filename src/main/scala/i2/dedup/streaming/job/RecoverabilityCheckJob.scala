package i2.dedup.streaming.job

import com.twitter.util.Future
import i2.dedup.repo.NoSuchObjectException
import i2.dedup.repo2.{DefaultFormatter, PageId, RecoveryInfo}
import i2.dedup.repo2.RecoveryInfo.RRFilter
import i2.dedup.streaming._
import i2.dedup.streaming.FsckObjectCheckCommandEnum.{FullCheck, Skip}
import i2.dedup.streaming.repository.{CachingReferencesChecker, MetadataRepository, Repository}
import java.nio.ByteBuffer

object RecoverabilityCheckJob {
  /** Page directories each object check keeps cached, as a restore does. */
  private val PageCacheSize = 10

  /**
   * The recoverability phase of fsck: one check per object the request selects, each read in
   * AsyncIO's read pool.
   * An object given `Skip` is left out; one with no command is left out when it was created
   * before `limitObjectsSince`. `IncrementalRecheck` and `IncrementalContinue` read the chunk
   * dirs in pages older than `limitMetadataSince` through a CachingReferencesChecker only.
   */
  def apply(repo: Repository with MetadataRepository,
            req: FsckRequest): Job[FsckIncrementalInfo] = {
    val inc = req.incremental
    // The newest command comes first in the list, so it is the one kept.
    val commands = inc.flatMap(_.objectCommands).getOrElse(Nil).reverse.map(c => c.oid -> c.cmd).toMap
    val oids = repo.listObjects().filter { oid =>
      commands.get(oid) match {
        case Some(Skip) => false
        case Some(_) => true
        case None => inc.flatMap(_.limitObjectsSince).forall(since => ctime(repo, oid).forall(_ >= since))
      }
    }
    FsckProgressMeter.recoverabilityCheckStarting(oids.size)

    val metadataSince = inc.flatMap(_.limitMetadataSince).map(_.maxOffset)
    new RecoverabilityCheckJob(ObjectsJob(oids) { oid =>
      AsyncIO.read(check(repo, oid, req.autopurgeThreshold,
        if (commands.getOrElse(oid, FullCheck) == FullCheck) None else metadataSince))
    })
  }

  /** The object's creation time in milliseconds, None when it is gone. */
  private def ctime(repo: MetadataRepository, oid: String): Option[Long] =
    try Some(repo.getObject(oid).stat.ctime * 1000L) catch { case _: NoSuchObjectException => None }

  private def check(repo: Repository with MetadataRepository, oid: String, autopurgeThreshold: Option[Long],
                    metadataSince: Option[Long]): SimulateRecoverResult = {
    val hdr = try repo.getObject(oid) catch {
      case _: NoSuchObjectException =>
        FsckProgressMeter.objectNotFound(oid)
        return SimulateRecoverResult(aborted = false, bytesNotRecovered64 = 0, chunksNotRecovered64 = 0)
    }
    val totalBytes = hdr.stat.totalBytes
    FsckProgressMeter.objectCheckStarting(oid, totalBytes)
    val handle = repo.newHandle()
    val engine = new CachingRecoverEngine(handle, PageCacheSize)
    try {
      val filter: RRFilter = metadataSince match {
        case None => (_, _) => true
        case Some(since) =>
          val checker = new CachingReferencesChecker(handle, engine)
          (hash, pageId) => handle.pageOffset(pageId).forall(_ >= since) || checker(hash, pageId)
      }
      val treeHash = new Array[Byte](hdr.stat.treeHash.remaining())
      hdr.stat.treeHash.duplicate().get(treeHash)
      // As a restore reads the object (ReadSession.newContext).
      val reader = { (hash: Array[Byte], pageId: PageId, into: ByteBuffer) =>
        engine.readChunk(into, hash, pageId)
        DefaultFormatter.chunkDir(into)
      }
      val r = RecoverabilityCheck(filter, engine,
        RecoveryInfo(treeHash, hdr.stat.treePageId, () => DefaultFormatter.chunkdirBuffer(2048), reader))
      FsckProgressMeter.objectChecked(oid, r)
      if (autopurgeThreshold.exists(r.bytesNotRecovered64 > _)) {
        repo.deleteObject(oid)
        FsckProgressMeter.objectDeleted(oid)
      }
      r
    } catch {
      case e: Exception =>
        FsckProgressMeter.objectCheckFailed(oid, totalBytes, e)
        SimulateRecoverResult(aborted = false, bytesNotRecovered64 = totalBytes, chunksNotRecovered64 = 1)
    } finally {
      engine.cleanup()
    }
  }

  /** The sum of the objects' results the meter holds. */
  private def total: SimulateRecoverResult =
    FsckProgressMeter.fsckSummary.rcResults.getOrElse(Map.empty).values.foldLeft(
      SimulateRecoverResult(aborted = false, bytesNotRecovered64 = 0, chunksNotRecovered64 = 0)) { (t, r) =>
      t.copy(bytesRecovered = t.bytesRecovered + r.bytesRecovered,
        chunksRecovered = t.chunksRecovered + r.chunksRecovered,
        bytesNotRecovered64 = t.bytesNotRecovered64 + r.bytesNotRecovered64,
        chunksNotRecovered64 = t.chunksNotRecovered64 + r.chunksNotRecovered64,
        bytesNotRecovered32 = Some((t.bytesNotRecovered64 + r.bytesNotRecovered64).min(Int.MaxValue).toInt),
        chunksNotRecovered32 = Some((t.chunksNotRecovered64 + r.chunksNotRecovered64).min(Int.MaxValue).toInt),
        serverRuntime = t.serverRuntime + r.serverRuntime)
    }
}

/**
 * The object checks as a job whose result is the restart info: FsckProgressMeter gathers the
 * object commands, so each step yields the meter's restart info and the latest one is kept.
 */
private final class RecoverabilityCheckJob(objects: Job[SimulateRecoverResult]) extends Job[FsckIncrementalInfo] {
  import RecoverabilityCheckJob.total

  def next(): Option[(Future[FsckIncrementalInfo], Job[FsckIncrementalInfo])] =
    objects.next() map { case (task, rest) =>
      (task map { _ => restartInfo(FsckIncrementalInfo()) }, new RecoverabilityCheckJob(rest))
    }

  def merge(r1: FsckIncrementalInfo, r2: FsckIncrementalInfo): FsckIncrementalInfo = r2

  def finish(r: FsckIncrementalInfo): Future[FsckIncrementalInfo] = objects.finish(total) map done(r)

  def abort(r: FsckIncrementalInfo): Future[FsckIncrementalInfo] = objects.abort(total) map done(r)

  private[this] def done(r: FsckIncrementalInfo)(s: SimulateRecoverResult) = {
    FsckProgressMeter.recoverabilityCheckDone(Some(s))
    restartInfo(r)
  }

  private[this] def restartInfo(default: FsckIncrementalInfo) =
    FsckProgressMeter.fsckSummary.restartInfo.getOrElse(default)
}
