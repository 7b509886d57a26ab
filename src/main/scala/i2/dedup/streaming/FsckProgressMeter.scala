/*
 * Tracks the progress of one fsck run in mutable state shared across the process and keeps an
 * FsckSummary current as the run reports each phase. The expected order is fsckStarting, then
 * dataCheckStarting with one logfileChecked per logfile and dataCheckFinished, then
 * recoverabilityCheckStarting with per-object callbacks and recoverabilityCheckDone, and finally
 * fsckFinished. Each step swaps the immutable summary for an updated copy, so fsckSummary always
 * returns one whole snapshot. The restart info inside the summary records the data, metadata and
 * object limits reached, the same kind of limits an incremental FsckRequest carries.
 */
package i2.dedup.streaming
import i2.dedup.repo2.BackingStoreSnapshot
import i2.dedup.streaming.repository.RepairReport
import org.slf4j.LoggerFactory

/**
 * Receives all the important messages sent from a fsck run and updates the fsck report accordingly.
 * There should only be one FsckProgressMeter per process.
 */
object FsckProgressMeter {
  private[this] val logger = LoggerFactory.getLogger("FsckProgressMeter")

  def loggerName = logger.getName

  /**
   * Counters and timestamps below are reset by dataCheckStarting and recoverabilityCheckStarting,
   * not by fsckStarting.
   */
  private[this] var totalLogfiles = 0

  /** Number of logfiles checked so far. */
  private[this] var logfileCounter = 0

  /** Number of logfile bytes checked so far */
  private[this] var logfileBytesChecked = 0l

  private[this] var logfileBytesTotal = 0l

  /**
   * Reset after every logfile, so it marks the end of the previous logfile rather than the start
   * of the data check.
   */
  private[this] var logfileCheckStart = 0l

  private[this] var fsckStart = 0l

  private[this] var objectCheckStart = 0l

  private[this] var objectsTotal = 0l

  private[this] var objectBytesChecked = 0l

  private[this] var objectsChecked = 0

  def fsckSummary = summary

  /**
   * Highest logfile offset seen so far in this run; it only grows, and it becomes the data
   * snapshot offset.
   */
  private[this] var maxOffset = 0l

  /**
   * Before any run, the summary reports a stopped run with start timestamp 0, overriding the
   * current time that newFsckSummary sets.
   */
  private[this] var summary: FsckSummary = newFsckSummary(FsckRequest(0l)).
                                           copy(startTimestamp = 0l,
                                                status         = Some(FsckRunStatus.Stopped))

  // ---------------------------------------------------------------------------------------------------------

  def fsckStarting(r: FsckRequest): Unit = {
    // Replaces the whole summary, dropping results and restart info from any earlier run.
    summary = newFsckSummary(r)
    status("Fsck is starting...")
    r.incremental.foreach(
      _.limitDataSince.foreach(since =>
        info("Incremental checking Data offset: " + since.maxOffset)
      ))
    r.incremental.foreach(
      _.limitMetadataSince.foreach(since =>
        info("Incremental checking Metadata offset: " + since.maxOffset)
      ))
    r.incremental.foreach(
      _.limitObjectsSince.foreach(since =>
        info("Incremental checking Object timestamp lower limit: %d / %s" format (since, new java.util.Date(since).toString))
      ))
  }

  def dataCheckStarting(nlogfiles: Int, bytesTotal: Long): Unit = {
    totalLogfiles = nlogfiles
    logfileCounter = 0
    logfileBytesTotal = bytesTotal
    logfileCheckStart = System.currentTimeMillis()
    logfileBytesChecked = 0l
    // The total runtime logged by fsckFinished is measured from here, not from fsckStarting.
    fsckStart = logfileCheckStart
    maxOffset = 0l
    status("Data Check starting...")
  }

  def dataCheckFinished(s: Option[RepairReport]): Unit = {
    val snapshot = Some(mkSnapshot)
    summary.restartInfo.get.copy(
      limitDataSince = snapshot // all data before this snapshot is checked by now
    )
    val dcs = DataCheckSummary(logfileBytesTotal, s.map(_.bytesLost).getOrElse(0l))
    // The data snapshot is stored as the repository state and covers offsets up to maxOffset.
    summary = summary.copy(dcSummary = Some(dcs), repoState = snapshot)
    status("Data Check finished. Bytes Processed: %d Lost: %d" format (dcs.processedBytes, dcs.lostBytes))
  }

  private[this] def mkSnapshot: RepositorySnapshot =
    RepositorySnapshot(1, maxOffset, summary.startTimestamp)

  def recoverabilityCheckStarting(nobjects: Int): Unit = {
    info("Recoverability check starting.")
    objectsTotal = nobjects
    objectsChecked = 0
    objectBytesChecked = 0l
    objectCheckStart = System.currentTimeMillis()
  }
  def recoverabilityCheckDone(s: Option[SimulateRecoverResult]): Unit = {
    // Data that has been checked also counts as checked metadata; if restartInfo is None it stays
    // None.
    val restartInfo = summary.restartInfo.map(r => r.copy(
       limitMetadataSince = r.limitDataSince
    ))

    summary = summary.copy(rcSummary   = s,
                           restartInfo = restartInfo)
    status("Recoverability Check finished.")
  }

  def fsckFinished(interrupted: Boolean): Unit = {
    val finalStatus = if (interrupted) FsckRunStatus.StoppedExternally
                      else             FsckRunStatus.Stopped
    summary = summary.copy(endTimestamp = Some(System.currentTimeMillis()), status = Some(finalStatus))
    status("Fsck finished. Interrupted: %s. Total Runtime: %.02fs" format (
           interrupted, (System.currentTimeMillis() - fsckStart).toDouble / 1000))
  }

  /**
   * Synchronized on this object, so concurrent callers never lose each other's status updates to
   * the shared summary.
   */
  def status(msg: String): Unit = synchronized {
    summary = summary.copy(statusMsg = Some(msg))
    info(msg)
  }

  def errorstatus(msg: String, e: Throwable): Unit = synchronized {
    summary = summary.copy(statusMsg = Some(msg))
    error(msg, e)
  }

  def errorstatus(msg: String): Unit = synchronized {
    summary = summary.copy(statusMsg = Some(msg))
    error(msg)
  }

  def info(msg: String): Unit = {
    logger.info(msg)
  }

  def error(msg: String): Unit = {
    logger.error(msg)
  }

  def error(msg: String, t: Throwable): Unit = {
    logger.error(msg, t)
  }

  def logfileCheckStarting(logfileId: String): Unit = {
    info("Checking logfile " + logfileId)
  }

  /**
   * A snapshot whose maxOffset is below its startOffset is ignored entirely: no counters, status
   * or restart info change.
   */
  def logfileChecked(s: BackingStoreSnapshot): Unit = if (s.maxOffset >= s.startOffset) {
    if (s.maxOffset < maxOffset) {
      // TODO: is this a problem?
      error("Logfiles are not checked in an ordered manner!")
    }

    // For example, a logfile with startOffset 100 and maxOffset 4196 adds 4096 bytes.
    val size = s.maxOffset - s.startOffset
    logfileBytesChecked += size
    logfileCounter += 1
    // The max with 0 keeps the offset from going negative, and the max with the old value keeps it
    // from going down.
    maxOffset = maxOffset max s.maxOffset max 0l
    info("Checked logfile %d/%d" format (logfileCounter, totalLogfiles))
    // The throughput covers only this logfile: its size over the time since the previous logfile
    // finished.
    status("Logfile check progress: Bytes: %s/%s Throughput: %s" format (logfileBytesChecked, logfileBytesTotal,
                                                                         throughput(
                                                                           System.currentTimeMillis() -
                                                                           logfileCheckStart,
                                                                           size)))

    // Restart info is refreshed after every logfile, so an interrupted run still records how far
    // the data check got.
    val restartInfo = summary.restartInfo.getOrElse(FsckIncrementalInfo())
    val newRI = restartInfo.copy(limitDataSince = Some(mkSnapshot))
    summary = summary.copy(
      restartInfo = Some(newRI)
    )

    logfileCheckStart = System.currentTimeMillis()
  }

  def objectCheckStarting(oid: String, totalBytes: Long): Unit = {
    // Whole KiB are taken before dividing, so 1572864 bytes shows as 1.500MiB and anything under
    // 1024 bytes as 0.000MiB.
    val sizeFraction = (totalBytes / 1024l).toDouble / 1024
    status("Checking object %s (size: %.3fMiB) (already checked: %d/%d)" format (
      oid, sizeFraction, objectsChecked, objectsTotal))
  }

  def objectChecked(oid: String, result: SimulateRecoverResult): Unit = synchronized {
    addRcResult(oid, result, result.bytesNotRecovered64 + result.bytesRecovered)
    if (result.bytesNotRecovered64 == 0 && result.chunksNotRecovered64 == 0)
      status("Recoverability check of object %s (%d/%d) succeeded." format (oid, objectsChecked, objectsTotal))
    else
      errorstatus("Recoverability check of object %s (%d/%d) failed. Bytes not recovered: %d Chunks not recovered: %d" format
                  (oid, objectsChecked, objectsTotal, result.bytesNotRecovered64, result.chunksNotRecovered64))
  }

  def objectNotFound(oid: String): Unit = synchronized {
    // Counted as checked but given no entry in rcResults and no object command.
    objectsChecked += 1
    info("Skipping check of object %s. Object was deleted meanwhile" format oid)
  }

  def objectCheckFailed(oid: String, totalBytes: Long, e: Throwable): Unit = synchronized {
    // use addRcResult with a dummy SimulateRecoverResult
    val i32max = Int.MaxValue.toLong
    // Caps the 32-bit byte count so toInt cannot wrap; 3000000000 bytes becomes 2147483647.
    val size32 = if (totalBytes > i32max) i32max else totalBytes
    val dummy = new SimulateRecoverResult(chunksNotRecovered64 = 1,
                                          bytesNotRecovered64  = totalBytes,
                                          chunksNotRecovered32 = Some(1),
                                          bytesNotRecovered32  = Some(size32.toInt))

    // A failed check is recorded as an unrecovered object, so the object later gets a FullCheck
    // command.
    addRcResult(oid, dummy, totalBytes)
    errorstatus("Recoverability check failed for object " + oid, e)
  }

  def objectDeleted(oid: String): Unit = {
    error("Auto-purged object " + oid)
  }

  /**
   * For example, 524288 bytes in 2000 ms give 256.00 KiB/s, and 3145728 bytes in 1500 ms give 2.00
   * MiB/s.
   */
  def throughput(duration: Long, bytes: Long): String = {
    // with ms
    if (bytes <= 0 || duration <= 0)
      "- MiB/s"
    else if (bytes < 1024l * 1024)
      "%.02f KiB/s" format (bytes.toDouble / 1024 / (duration.toDouble / 1000))
    else
      "%.02f MiB/s" format ((bytes / 1024l).toDouble / 1024 / (duration.toDouble / 1000))
  }

  private[this] def addRcResult(oid: String, result: SimulateRecoverResult, totalBytes: Long): Unit = {
    // Results are keyed by oid, so reporting the same object again replaces its result, yet
    // objectsChecked still goes up.
    val rcs = summary.rcResults match {
      case None    => Map(oid -> result)
      case Some(m) => m + (oid -> result)
    }

    val newRI = updateFsckIncrementalInfo(summary.restartInfo, oid, result)
    objectsChecked += 1
    objectBytesChecked += totalBytes
    summary = summary.copy(rcResults    = Some(rcs),
                           restartInfo  = newRI)
  }

  private def updateFsckIncrementalInfo(optRi: Option[FsckIncrementalInfo],
                                        oid:   String,
                                        result: SimulateRecoverResult): Option[FsckIncrementalInfo] = {

    // Without restart info nothing is recorded, and an existing restart info must hold
    // objectCommands as Some, which newFsckSummary sets.
    optRi.map(ri => {
      // Only an object with no lost bytes and no lost chunks qualifies for an incremental recheck;
      // any loss forces a full check.
      val cmd =
        if (result.bytesNotRecovered64 == 0 && result.chunksNotRecovered64 == 0)
          FsckObjectCheckCommandEnum.IncrementalRecheck
        else
          FsckObjectCheckCommandEnum.FullCheck

      val cmds = ri.objectCommands.get.asInstanceOf[List[FsckObjectCheckCommand]]
      // Commands are prepended, so the list runs from the most recently checked object backwards.
      ri.copy(
        objectCommands = Some(FsckObjectCheckCommand(oid, cmd) :: cmds)
      )
    })
  }

  private[this] def newFsckSummary(r: FsckRequest): FsckSummary = {
    // Object commands always start empty, while the data and metadata limits from an incremental
    // request are kept without their object lists.
    val restartInfo = r.incremental match {
      case None =>
        FsckIncrementalInfo(objectCommands = Some(Nil))
      case Some(ri) =>
        ri.copy(limitDataSince = cleanSnapshot(ri.limitDataSince),
                limitMetadataSince = cleanSnapshot(ri.limitMetadataSince),
                objectCommands = Some(Nil))
    }

    FsckSummary(version        = 1,
                startTimestamp = System.currentTimeMillis,
                fsckRequest    = r,
                status         = Some(FsckRunStatus.Running),
                restartInfo    = Some(restartInfo)
    )
  }

  // drops the object list from snapshots that carry one
  private[this] def cleanSnapshot(s: Option[RepositorySnapshot]): Option[RepositorySnapshot] = {
    s match {
      // None, and snapshots whose objects field is already empty, are returned unchanged.
      case Some(s) if !s.objects.isEmpty =>
        Some(s.copy(objects = None))
      case _ =>
        s
    }
  }
}
