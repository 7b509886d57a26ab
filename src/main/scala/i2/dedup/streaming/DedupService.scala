package i2.dedup.streaming

import com.twitter.scrooge.FinagleThriftClient
import com.twitter.util.Future
import java.nio.ByteBuffer

object DedupService {
  class FinagledClient extends FinagleThriftClient with FutureIface {
    def purgePages(): Future[Int] = {
      // Each step runs only if the one before succeeded, so an encode, transport or decode failure
      // skips the rest and fails the returned Future.
      encodeRequest("purgePages", new purgePages_args()) flatMap { this.service } flatMap {
        decodeResponse(_, purgePages_result.decoder)
      } flatMap { result =>
        // A reply without a success value goes to missingResult rather than yielding a default
        // count.
        result.success.map(Future.value) getOrElse missingResult("purgePages")
      }
    }

    def stopService(): Future[Unit] = {
      encodeRequest("stopService", new stopService_args()) flatMap { this.service } flatMap {
        decodeResponse(_, stopService_result.decoder)
      } flatMap { result =>
        // A void call has no value to return, so any decoded reply completes with Future.Done.
        Future.Done
      }
    }

    def flushData(): Future[Unit] = {
      encodeRequest("flushData", new flushData_args()) flatMap { this.service } flatMap {
        decodeResponse(_, flushData_result.decoder)
      } flatMap { result =>
        Future.Done
      }
    }

    @throws(classOf[TooManySessionsException])
    def startDedup(filename: String): Future[Int] = {
      encodeRequest("startDedup", new startDedup_args(filename)) flatMap { this.service } flatMap {
        decodeResponse(_, startDedup_result.decoder)
      } flatMap { result =>
        // a declared exception in the result wins over the success value
        result.tooManySessions.map(Future.exception) getOrElse {
          result.success.map(Future.value) getOrElse missingResult("startDedup")
        }
      }
    }

    @throws(classOf[SessionNotFound])
    def testHashes(conid: Int, hashes: ByteBuffer): Future[ByteBuffer] = {
      encodeRequest("testHashes", new testHashes_args(conid, hashes)) flatMap { this.service } flatMap {
        decodeResponse(_, testHashes_result.decoder)
      } flatMap { result =>
        // As in startDedup, a notFound in the result takes precedence over success.
        result.notFound.map(Future.exception) getOrElse {
          result.success.map(Future.value) getOrElse missingResult("testHashes")
        }
      }
    }
  }
}
