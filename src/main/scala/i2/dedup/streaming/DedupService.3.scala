package i2.dedup.streaming

import com.twitter.scrooge.FinagleThriftClient
import com.twitter.util.Future

object DedupService {

  class FinagledClient extends FinagleThriftClient with FutureIface {

    def startPageReaperGc(): Future[Boolean] = {
      // Each call runs encode, send through service, then decode in that order; a decoded result
      // whose success is empty becomes the missingResult future named after the call.
      encodeRequest("startPageReaperGc", new startPageReaperGc_args()) flatMap { service } flatMap {
        decodeResponse(_, startPageReaperGc_result.decoder)
      } flatMap { result =>
        result.success.map(Future.value(_)).getOrElse(missingResult("startPageReaperGc"))
      }
    }

    def currentGcState(): Future[GcProcessState] = {
      encodeRequest("currentGcState", new currentGcState_args()) flatMap { service } flatMap {
        decodeResponse(_, currentGcState_result.decoder)
      } flatMap { result =>
        result.success.map(Future.value(_)).getOrElse(missingResult("currentGcState"))
      }
    }

    def stopGc(): Future[Boolean] = {
      encodeRequest("stopGc", new stopGc_args()) flatMap { service } flatMap {
        decodeResponse(_, stopGc_result.decoder)
      } flatMap { result =>
        result.success.map(Future.value(_)).getOrElse(missingResult("stopGc"))
      }
    }

    def lastGcstats(): Future[GCStatResult] = {
      // The request goes out as "lastGCStats", which differs in case from the method name;
      // renaming the method must leave this string unchanged.
      encodeRequest("lastGCStats", new lastGcstats_args()) flatMap { service } flatMap {
        decodeResponse(_, lastGcstats_result.decoder)
      } flatMap { result =>
        result.success.map(Future.value(_)).getOrElse(missingResult("lastGCStats"))
      }
    }

    def startFsck(request: FsckRequest): Future[Unit] = {
      encodeRequest("startFsck", new startFsck_args(request)) flatMap { service } flatMap {
        decodeResponse(_, startFsck_result.decoder)
      } flatMap { result =>
        // Completes with Done once decoding succeeds; the decoded result is never inspected.
        Future.Done
      }
    }

    def lastFsckSummary(): Future[FsckSummary] = {
      encodeRequest("lastFsckSummary", new lastFsckSummary_args()) flatMap { service } flatMap {
        decodeResponse(_, lastFsckSummary_result.decoder)
      } flatMap { result =>
        result.success.map(Future.value(_)).getOrElse(missingResult("lastFsckSummary"))
      }
    }

  }
}
