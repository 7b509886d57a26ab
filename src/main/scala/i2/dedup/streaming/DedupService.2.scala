package i2.dedup.streaming

import com.twitter.scrooge.FinagleThriftClient
import com.twitter.util.Future

object DedupService {
  class FinagledClient extends FinagleThriftClient with FutureIface {
    /**
     * The exception is never thrown here; it arrives as a failed Future, and this annotation only
     * declares it to Java callers.
     */
    @throws(classOf[SessionNotFound])
    def rewind(conid: Int): Future[Unit] = {
      encodeRequest("rewind", new rewind_args(conid)) flatMap { this.service } flatMap { bytes =>
        decodeResponse(bytes, rewind_result.decoder)
      } flatMap { result =>
        // A void call succeeds when the declared SessionNotFound field is absent from the decoded
        // result.
        result.notFound match {
          case Some(e) => Future.exception(e)
          case None => Future.Done
        }
      }
    }

    @throws(classOf[SessionNotFound])
    def close(conid: Int): Future[Unit] = {
      encodeRequest("close", new close_args(conid)) flatMap { this.service } flatMap { bytes =>
        decodeResponse(bytes, close_result.decoder)
      } flatMap { result =>
        result.notFound match {
          case Some(e) => Future.exception(e)
          case None => Future.Done
        }
      }
    }

    def cleanup(): Future[Unit] = {
      encodeRequest("cleanup", new cleanup_args()) flatMap { this.service } flatMap { bytes =>
        decodeResponse(bytes, cleanup_result.decoder)
      } flatMap { result =>
        // cleanup declares no exceptions, so any decoded reply counts as success.
        Future.Done
      }
    }

    def startGc(): Future[Boolean] = {
      encodeRequest("startGc", new startGc_args()) flatMap { this.service } flatMap { bytes =>
        decodeResponse(bytes, startGc_result.decoder)
      } flatMap { result =>
        // A reply holding neither a value nor a declared exception is handed to missingResult
        // instead of being read as false.
        result.success.map(Future.value).getOrElse(missingResult("startGc"))
      }
    }

    def startPageLevelGc(): Future[Boolean] = {
      encodeRequest("startPageLevelGc", new startPageLevelGc_args()) flatMap { this.service } flatMap { bytes =>
        decodeResponse(bytes, startPageLevelGc_result.decoder)
      } flatMap { result =>
        result.success.map(Future.value).getOrElse(missingResult("startPageLevelGc"))
      }
    }

    def startFullGc(): Future[Boolean] = {
      encodeRequest("startFullGc", new startFullGc_args()) flatMap { this.service } flatMap { bytes =>
        decodeResponse(bytes, startFullGc_result.decoder)
      } flatMap { result =>
        result.success.map(Future.value).getOrElse(missingResult("startFullGc"))
      }
    }

  }
}
