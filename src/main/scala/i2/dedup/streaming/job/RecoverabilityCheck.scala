/*
 * Simulates a restore of one object without writing anything. It walks the object's recovery info
 * and counts each chunk the engine holds as recovered, and each read error or absent chunk as not
 * recovered. It then logs a throughput line or an error line. The companion object sends that
 * logging to FsckProgressMeter.
 */
package i2.dedup.streaming.job

import i2.dedup.repo2.RecoveryInfo
import i2.dedup.repo2.RecoveryInfo.RRFilter
import i2.dedup.streaming.{CachingRecoverEngine, FsckProgressMeter, SimulateCtx, SimulateRecoverResult}

import scala.annotation.tailrec

object RecoverabilityCheck extends RecoverabilityCheck {
  final protected def error(msg: String): Unit = FsckProgressMeter.error(msg)
  final protected def error(msg: String, e: Throwable): Unit = FsckProgressMeter.error(msg, e)
  final protected def info(msg: String): Unit = FsckProgressMeter.info(msg)
}

sealed trait RecoverabilityCheck extends ((RRFilter, CachingRecoverEngine, => RecoveryInfo) => SimulateRecoverResult) {
  final override def apply(filter: RRFilter,
                  engine: CachingRecoverEngine,
                  ri: => RecoveryInfo): SimulateRecoverResult = {
    val start = System.currentTimeMillis()
    // Because ri is by-name, it is first evaluated here, so building it is included in the timed
    // runtime.
    val sctx = check(filter, engine, ri, new SimulateCtx)
    val runtime = System.currentTimeMillis() - start

    val r = sctx.result
    // fully recovered: no missing bytes and no missing chunks
    if (r.bytesNotRecovered64 == 0 && r.chunksNotRecovered64 == 0) {
      info("Recoverability check performance: TotalBytes: %d. Total Chunks: %d Runtime: %dms Throughput: %s"
        .format(r.bytesRecovered, r.chunksRecovered, runtime,
          FsckProgressMeter.throughput(runtime, r.bytesRecovered)))
    }
    else {
      error("Check Recoverability performance: recovered bytes: %d. NOT recovered bytes: %d NOT recovered chunks: %d. runtime=%dms".format(
        r.bytesRecovered, r.bytesNotRecovered64, r.chunksNotRecovered64, runtime))
    }
    r
  }

  @tailrec
  private[this] def check(filter: RRFilter,
                          engine: CachingRecoverEngine,
                          ri: RecoveryInfo,
                          sctx: SimulateCtx): SimulateCtx = {
    // resilientRead calls this handler for each entry. A read failure passes the current read
    // offset and the failure offset to errorChunk, and a chunk the engine lacks passes its length.
    val ri2 = ri.resilientRead(filter){
      case Left((e, offset)) =>
        error("simulate recovery found error: ", e)
        sctx.errorChunk(ri.readOffset, offset)
      case Right((hash, pageId, length)) =>
        if (engine.existsChunk(hash, pageId))
          sctx.okChunk(length)
        else
          sctx.errorChunk(ri.readOffset, length)
    }
    // The same context is passed on through each recursion, so the counts gather in it until the
    // read offset reaches the size.
    if (ri2.readOffset >= ri2.size) {
      sctx
    }
    else {
      check(filter, engine, ri2, sctx)
    }
  }

  protected def error(msg: String): Unit
  protected def error(msg: String, e: Throwable): Unit
  protected def info(msg: String): Unit

}
