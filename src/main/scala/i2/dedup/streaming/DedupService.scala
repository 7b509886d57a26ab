/*
 * Defines the Thrift RPC layer of a dedup service on Finagle: one argument struct and one result
 * struct per remote call, a codec object for each struct, a client, a server-side dispatcher and a
 * trait that sets up the listening server. A client call writes a name_args struct, sends the
 * bytes through the Finagle service and decodes the matching name_result. It then turns a set
 * exception field into a failed Future, or the success field into a value. On the server,
 * FinagledService picks a handler by the message name, decodes the args with the same codec
 * objects, calls a FutureIface implementation and writes a name_result back. Both sides must agree
 * on each method name string and on every struct's field ids and wire types, because decoders
 * match fields by id and skip any field whose type differs.
 */
package i2.dedup.streaming

import com.twitter.scrooge.FinagleThriftClient
import com.twitter.util.Future
import java.nio.ByteBuffer
import com.twitter.scrooge.ThriftStruct
import org.apache.thrift.protocol.TProtocol
import org.apache.thrift.protocol._
import com.twitter.ostrich.admin.Service
import com.twitter.finagle.builder.{Server, ServerBuilder}
import com.twitter.finagle.stats.{ClientStatsReceiver, StatsReceiver}
import com.twitter.finagle.thrift.{ThriftServerFramedCodec, ThriftServerFramedCodecFactory}
import com.twitter.finagle.tracing.{NullTracer, Tracer}

/**
 * All structs, codecs, interfaces and the client and server types are nested here. Each case class
 * and the companion object of the same name form a pair: the class writes itself using the
 * companion's STRUCT_DESC and field descriptors, and the companion's decoder rebuilds the class.
 * An expression such as kvGet_args.decoder therefore refers to the companion, and new
 * kvGet_args(key) to the class.
 */
object DedupService {



// The finagle client's remote calls for the dedup service. Each call encodes
// its request, sends it through the service, decodes the reply and maps a
// missing result to a failed future.

  import com.twitter.scrooge.FinagleThriftClient
  import com.twitter.util.Future
  import java.nio.ByteBuffer




  /**
   * service takes one encoded request and returns the raw reply bytes. encodeRequest and
   * decodeResponse, inherited from FinagleThriftClient, use protocolFactory to wrap those bytes in
   * protocols. The client holds no mutable state of its own, so each call depends only on its
   * arguments and the reply it gets.
   */
  class FinagledClient(
      val service: com.twitter.finagle.Service[com.twitter.finagle.thrift.ThriftClientRequest, Array[Byte]],
      val protocolFactory: org.apache.thrift.protocol.TProtocolFactory
  )
    extends com.twitter.scrooge.FinagleThriftClient
    with FutureIface
  {

    /**
     * Three chained steps: encodeRequest wraps kvGet_args in a message named kvGet, the Finagle
     * service returns reply bytes, and decodeResponse parses them with kvGet_result.decoder. A
     * failure in any step, whether transport or decoding, makes the whole Future fail without
     * running the later steps. The last step picks the KvGetResult from field 0, or calls
     * missingResult("kvGet") when the server sent no such field.
     */
    def kvGet(key: String): com.twitter.util.Future[KvGetResult] =
    {
      // The name string is the key FinagledService registers with serve, so it must stay identical
      // on both sides for the request to reach the right handler.
      this.encodeRequest("kvGet", new kvGet_args(key)) flatMap {
        this.service
      } flatMap {
        bs: Array[Byte] =>
        decodeResponse(bs, kvGet_result.decoder)
      } flatMap {
        result: kvGet_result =>
        result.success.map { com.twitter.util.Future.value(_) }.getOrElse(missingResult("kvGet"))
      }
    }

    /**
     * The same chain as kvGet under the wire name kvClear. The reply type is again KvGetResult,
     * read from field 0 by kvClear_result.decoder, and an absent field 0 fails the call through
     * missingResult("kvClear").
     */
    def kvClear(key: String): com.twitter.util.Future[KvGetResult] =
    {
      this.encodeRequest("kvClear", new kvClear_args(key)) flatMap {
        this.service
      } flatMap {
        bs: Array[Byte] =>
        decodeResponse(bs, kvClear_result.decoder)
      } flatMap {
        result: kvClear_result =>
        result.success.map { com.twitter.util.Future.value(_) }.getOrElse(missingResult("kvClear"))
      }
    }

    /**
     * Takes no arguments, so kvListAll_args writes an empty struct holding only the STOP marker.
     * The reply's field 0 is decoded as a KvListResult struct; if it is missing, the call fails
     * through missingResult.
     */
    def kvListAll(): com.twitter.util.Future[KvListResult] =
    {
      this.encodeRequest("kvListAll", new kvListAll_args()) flatMap {
        this.service
      } flatMap {
        bs: Array[Byte] =>
        decodeResponse(bs, kvListAll_result.decoder)
      } flatMap {
        result: kvListAll_result =>
        result.success.map { com.twitter.util.Future.value(_) }.getOrElse(missingResult("kvListAll"))
      }
    }

  
    /**
     * The Int comes from field 0 of purgePages_result, an I32 on the wire. Because success is an
     * Option, a server reply of 0 is Some(0) and gives Future.value(0); only an absent field leads
     * to missingResult("purgePages").
     */
    def purgePages(): Future[Int] = {
      encodeRequest("purgePages", new purgePages_args()) flatMap { this.service } flatMap {
        decodeResponse(_, purgePages_result.decoder)
      } flatMap { result =>
        result.success.map(Future.value) getOrElse missingResult("purgePages")
      }
    }

    /**
     * stopService_result has no fields, so the decoded value is ignored and the call ends with
     * Future.Done. Decoding still runs first, which means bytes that fail to decode as the result
     * struct still fail the Future.
     */
    def stopService(): Future[Unit] = {
      encodeRequest("stopService", new stopService_args()) flatMap { this.service } flatMap {
        decodeResponse(_, stopService_result.decoder)
      } flatMap { result =>
        Future.Done
      }
    }

    /**
     * Follows the stopService pattern: empty args, an empty reply, and completion with Future.Done
     * once the reply has decoded.
     */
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

    /**
     * Sends the session id as conid (field 1) and the hash blob as binary field 2, and returns the
     * binary reply from field 0. notFound is checked before success, so a decoded SessionNotFound
     * fails the Future even if a success field was also present.
     */
    @throws(classOf[SessionNotFound])
    def testHashes(conid: Int, hashes: ByteBuffer): Future[ByteBuffer] = {
      encodeRequest("testHashes", new testHashes_args(conid, hashes)) flatMap { this.service } flatMap {
        decodeResponse(_, testHashes_result.decoder)
      } flatMap { result =>
        result.notFound.map(Future.exception) getOrElse {
          result.success.map(Future.value) getOrElse missingResult("testHashes")
        }
      }
    }
  
    /**
     * rewind_result carries only notFound, so there are two outcomes: Some(e) fails the Future
     * with that SessionNotFound, and None completes with Done. No missingResult case exists
     * because the call returns no value.
     */
    @throws(classOf[SessionNotFound])
    def rewind(conid: Int): Future[Unit] = {
      encodeRequest("rewind", new rewind_args(conid)) flatMap { this.service } flatMap { bytes =>
        decodeResponse(bytes, rewind_result.decoder)
      } flatMap { result =>
        result.notFound match {
          case Some(e) => Future.exception(e)
          case None => Future.Done
        }
      }
    }

    /**
     * Mirrors rewind with close_args and close_result. A SessionNotFound reported by the server
     * becomes a failed Future; otherwise the call completes with Unit.
     */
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

    /**
     * No arguments and an empty reply. The Future succeeds as soon as the reply bytes decode as
     * cleanup_result, and fails if the transport or decoding fails.
     */
    def cleanup(): Future[Unit] = {
      encodeRequest("cleanup", new cleanup_args()) flatMap { this.service } flatMap { bytes =>
        decodeResponse(bytes, cleanup_result.decoder)
      } flatMap { result =>
        Future.Done
      }
    }

    /**
     * Returns the Boolean from BOOL field 0 of startGc_result. false is a real reply, Some(false),
     * and is passed through as Future.value(false); only an absent field fails through
     * missingResult("startGc").
     */
    def startGc(): Future[Boolean] = {
      encodeRequest("startGc", new startGc_args()) flatMap { this.service } flatMap { bytes =>
        decodeResponse(bytes, startGc_result.decoder)
      } flatMap { result =>
        result.success.map(Future.value).getOrElse(missingResult("startGc"))
      }
    }

    /**
     * The same shape as startGc, but for startPageLevelGc_result, whose success parameter defaults
     * to None when the struct is built without arguments.
     */
    def startPageLevelGc(): Future[Boolean] = {
      encodeRequest("startPageLevelGc", new startPageLevelGc_args()) flatMap { this.service } flatMap { bytes =>
        decodeResponse(bytes, startPageLevelGc_result.decoder)
      } flatMap { result =>
        result.success.map(Future.value).getOrElse(missingResult("startPageLevelGc"))
      }
    }

    /**
     * The same shape as startGc under the wire name startFullGc; startFullGc_result.decoder
     * accepts field 0 only when it has type BOOL.
     */
    def startFullGc(): Future[Boolean] = {
      encodeRequest("startFullGc", new startFullGc_args()) flatMap { this.service } flatMap { bytes =>
        decodeResponse(bytes, startFullGc_result.decoder)
      } flatMap { result =>
        result.success.map(Future.value).getOrElse(missingResult("startFullGc"))
      }
    }

  

    /**
     * Here the constructor field service is passed to flatMap directly instead of through
     * this.service; both forms name the same Finagle service.
     */
    def startPageReaperGc(): Future[Boolean] = {
      encodeRequest("startPageReaperGc", new startPageReaperGc_args()) flatMap { service } flatMap {
        decodeResponse(_, startPageReaperGc_result.decoder)
      } flatMap { result =>
        result.success.map(Future.value(_)).getOrElse(missingResult("startPageReaperGc"))
      }
    }

    /**
     * currentGcState_result.decoder maps the received I32 through GcProcessState.get. When that
     * yields None, success stays None, so this call fails through missingResult instead of
     * returning a state.
     */
    def currentGcState(): Future[GcProcessState] = {
      encodeRequest("currentGcState", new currentGcState_args()) flatMap { service } flatMap {
        decodeResponse(_, currentGcState_result.decoder)
      } flatMap { result =>
        result.success.map(Future.value(_)).getOrElse(missingResult("currentGcState"))
      }
    }

    /**
     * Returns the Boolean from stopGc_result field 0; a missing field fails the call through
     * missingResult("stopGc").
     */
    def stopGc(): Future[Boolean] = {
      encodeRequest("stopGc", new stopGc_args()) flatMap { service } flatMap {
        decodeResponse(_, stopGc_result.decoder)
      } flatMap { result =>
        result.success.map(Future.value(_)).getOrElse(missingResult("stopGc"))
      }
    }

    /**
     * The wire name is lastGCStats with capital GC, while the method and struct names use
     * lastGcstats. FinagledService registers the same lastGCStats string, and the two must stay
     * identical for dispatch. missingResult also receives lastGCStats, so its message names the
     * wire method.
     */
    def lastGcstats(): Future[GCStatResult] = {
      encodeRequest("lastGCStats", new lastGcstats_args()) flatMap { service } flatMap {
        decodeResponse(_, lastGcstats_result.decoder)
      } flatMap { result =>
        result.success.map(Future.value(_)).getOrElse(missingResult("lastGCStats"))
      }
    }

    /**
     * Sends the FsckRequest as struct field 1; startFsck_args.write leaves the field out when
     * request is null. The reply has no fields, so completion only shows that the server answered.
     */
    def startFsck(request: FsckRequest): Future[Unit] = {
      encodeRequest("startFsck", new startFsck_args(request)) flatMap { service } flatMap {
        decodeResponse(_, startFsck_result.decoder)
      } flatMap { result =>
        Future.Done
      }
    }

    /**
     * Returns the FsckSummary struct from field 0 of lastFsckSummary_result, or fails through
     * missingResult when the field is absent.
     */
    def lastFsckSummary(): Future[FsckSummary] = {
      encodeRequest("lastFsckSummary", new lastFsckSummary_args()) flatMap { service } flatMap {
        decodeResponse(_, lastFsckSummary_result.decoder)
      } flatMap { result =>
        result.success.map(Future.value(_)).getOrElse(missingResult("lastFsckSummary"))
      }
    }

  

    /**
     * Written without braces: flatMap service passes the Finagle service itself as the function,
     * which is the same as the block form used above. The empty stopFsck_result is decoded and
     * then dropped.
     */
    def stopFsck(): Future[Unit] =
      encodeRequest("stopFsck", new stopFsck_args()) flatMap service flatMap { serviceRes =>
        decodeResponse(serviceRes, stopFsck_result.decoder)
      } flatMap { result =>
        Future.Done
      }

    /**
     * Sends the RepositorySnapshotRequest as struct field 1 and returns the RepositorySnapshot
     * from field 0. This method does not block its caller; the Future completes when the reply
     * arrives.
     */
    def makePhysicalSnapshotBlocking(req: RepositorySnapshotRequest): Future[RepositorySnapshot] =
      encodeRequest("makePhysicalSnapshotBlocking", new makePhysicalSnapshotBlocking_args(req)) flatMap service flatMap { serviceRes =>
        decodeResponse(serviceRes, makePhysicalSnapshotBlocking_result.decoder)
      } flatMap { result =>
        result.success.map(Future.value).getOrElse(missingResult(
          "makePhysicalSnapshotBlocking"))
      }

    /**
     * Returns the decoded list of strings. An empty list on the wire decodes as Some of an empty
     * Seq and gives an empty result, which differs from an absent field 0, which fails through
     * missingResult.
     */
    def listImages(): Future[Seq[String]] =
      encodeRequest("listImages", new listImages_args()) flatMap service flatMap { serviceRes =>
        decodeResponse(serviceRes, listImages_result.decoder)
      } flatMap { result =>
        result.success.map(Future.value).getOrElse(missingResult(
          "listImages"))
      }

    /**
     * notFound (ObjectNotFound, field 1) is checked first. Only when it is None does success
     * (field 0) decide between the metadata value and missingResult("getObjectMetadata").
     */
    @throws(classOf[ObjectNotFound])
    def getObjectMetadata(filename: String): Future[ObjectMetadata] =
      encodeRequest("getObjectMetadata", new getObjectMetadata_args(filename)) flatMap service flatMap { serviceRes =>
        decodeResponse(serviceRes, getObjectMetadata_result.decoder)
      } flatMap { result =>
        result.notFound.map(Future.exception).getOrElse(
          result.success.map(Future.value).getOrElse(missingResult(
          "getObjectMetadata")))
      }

    /**
     * There is no success value: the Future fails with the ObjectNotFound from field 1 when
     * present, and completes with Done otherwise.
     */
    @throws(classOf[ObjectNotFound])
    def deleteObject(filename: String): Future[Unit] =
      encodeRequest("deleteObject", new deleteObject_args(filename)) flatMap service flatMap { serviceRes =>
        decodeResponse(serviceRes, deleteObject_result.decoder)
      } flatMap { result =>
        result.notFound.map(Future.exception).getOrElse(Future.Done)
      }

    /**
     * key is written as string field 1 and value as binary field 2; a null argument is left out of
     * the struct. The reply is empty, so the call completes with Done once decoding succeeds.
     */
    def kvSet1(
      key: String,
      value: ByteBuffer
    ): Future[Unit] =
      encodeRequest("kvSet1", new kvSet1_args(
        key,
        value
      )) flatMap service flatMap { serviceRes =>
        decodeResponse(serviceRes, kvSet1_result.decoder)
      } flatMap { result =>
        Future.Done
      }
    /**
     * Returns the string in field 0 of getVersion_result, read with readString; an absent field
     * fails through missingResult("getVersion").
     */
    def getVersion(): Future[String] = {
      encodeRequest("getVersion", new getVersion_args()) flatMap { this.service } flatMap {
        decodeResponse(_, getVersion_result.decoder)
      } flatMap { result =>
        result.success.map(Future.value) getOrElse missingResult("getVersion")
      }
    }

    /**
     * Same pattern as getVersion, using getRepoLabel_result and the wire name getRepoLabel.
     */
    def getRepoLabel(): Future[String] = {
      encodeRequest("getRepoLabel", new getRepoLabel_args()) flatMap { this.service } flatMap {
        decodeResponse(_, getRepoLabel_result.decoder)
      } flatMap { result =>
        result.success.map(Future.value) getOrElse missingResult("getRepoLabel")
      }
    }

    /**
     * Same pattern as getVersion, using getRepoUuid_result and the wire name getRepoUuid.
     */
    def getRepoUuid(): Future[String] = {
      encodeRequest("getRepoUuid", new getRepoUuid_args()) flatMap { this.service } flatMap {
        decodeResponse(_, getRepoUuid_result.decoder)
      } flatMap { result =>
        result.success.map(Future.value) getOrElse missingResult("getRepoUuid")
      }
    }

    /**
     * The two declared exceptions share one orElse chain: tooManyMessages (field 1) is tried
     * before unknownLevel (field 2), so if both were set, TooManyLogMessages is raised. With
     * neither set the call completes with Done, since the result has no success field.
     */
    @throws(classOf[TooManyLogMessages])
    @throws(classOf[UnsupportedLogMessageLevel])
    def appendToLogging(level: LogMessageLevel, message: String): Future[Unit] = {
      encodeRequest("appendToLogging", new appendToLogging_args(level, message)) flatMap { this.service } flatMap {
        decodeResponse(_, appendToLogging_result.decoder)
      } flatMap { result =>
        (result.tooManyMessages orElse result.unknownLevel).map(Future.exception) getOrElse {
          Future.Done
        }
      }
    }

    /**
     * Returns the ServerStatus struct decoded from field 0, or fails through missingResult when
     * that field is missing.
     */
    def getServerStatus(): Future[ServerStatus] = {
      encodeRequest("getServerStatus", new getServerStatus_args()) flatMap { this.service } flatMap {
        decodeResponse(_, getServerStatus_result.decoder)
      } flatMap { result =>
        result.success.map(Future.value) getOrElse missingResult("getServerStatus")
      }
    }

    /**
     * sessionId travels as conid (I32 field 1) and data as binary field 2. The reply only ever
     * reports SessionNotFound in field 1, or nothing.
     */
    @throws(classOf[SessionNotFound])
    def append(sessionId: Int, data: ByteBuffer): Future[Unit] = {
      encodeRequest("append", new append_args(sessionId, data)) flatMap { this.service } flatMap {
        decodeResponse(_, append_result.decoder)
      } flatMap { result =>
        result.notFound.map(Future.exception) getOrElse {
          Future.Done
        }
      }
    }

    /**
     * The four declared exceptions are tested in the fixed order tooManySessions, notFound,
     * chunkNotFound, dataCorruptionException, and the first one present fails the Future. Example:
     * a reply with chunkNotFound and dataCorruptionException both set fails with the
     * ChunkNotFoundException; a reply with none set and success = Some(3) yields 3.
     */
    @throws(classOf[TooManySessionsException])
    @throws(classOf[ObjectNotFound])
    @throws(classOf[ChunkNotFoundException])
    @throws(classOf[DataCorruptionException])
    def startRecover(name: String): Future[Int] = {
      encodeRequest("startRecover", new startRecover_args(name)) flatMap { this.service } flatMap {
        decodeResponse(_, startRecover_result.decoder)
      } flatMap { result =>
        (result.tooManySessions orElse result.notFound orElse result.chunkNotFound orElse result.dataCorruptionException).map(Future.exception) getOrElse {
          result.success.map(Future.value) getOrElse missingResult("startRecover")
        }
      }
    }

    /**
     * The parameter length is written as recover_args.howManyBytes, I32 field 2. SessionNotFound
     * is checked before DataCorruptionException, and only when both are absent does success decide
     * the result.
     */
    @throws(classOf[SessionNotFound])
    @throws(classOf[DataCorruptionException])
    def recover(sessionId: Int, `length`: Int): Future[ByteBuffer] = {
      encodeRequest("recover", new recover_args(sessionId, `length`)) flatMap { this.service } flatMap {
        decodeResponse(_, recover_result.decoder)
      } flatMap { result =>
        (result.notFound orElse result.dataCorruptionException).map(Future.exception) getOrElse {
          result.success.map(Future.value) getOrElse missingResult("recover")
        }
      }
    }

    /**
     * bytes is a Long and travels as the I64 field skipBytes. As with rewind and close, the reply
     * only reports SessionNotFound.
     */
    @throws(classOf[SessionNotFound])
    def skip(sessionId: Int, bytes: Long): Future[Unit] = {
      encodeRequest("skip", new skip_args(sessionId, bytes)) flatMap { this.service } flatMap {
        decodeResponse(_, skip_result.decoder)
      } flatMap { result =>
        result.notFound.map(Future.exception) getOrElse {
          Future.Done
        }
      }
    }

  }



  /**
   * The server side: a Finagle service from request bytes to reply bytes. The FinagleThriftService
   * mix-in supplies functionMap, reply and exception. The serve calls in the constructor body fill
   * functionMap with one entry per wire name, so every handler is registered while the instance is
   * built.
   */
  class FinagledService(
      iface: FutureIface,
      val protocolFactory: org.apache.thrift.protocol.TProtocolFactory
    ) extends com.twitter.finagle.Service[Array[Byte], Array[Byte]]
    with com.twitter.scrooge.FinagleThriftService {

    // Registers a call under its wire name: decodes its args, runs the iface method and encodes its
    // result; a declared exception goes into its result field, any other failure becomes a
    // TApplicationException, which the client sees as a failed Future.
    private def serve[A](name: String, decode: TProtocol => A)(call: A => Future[ThriftStruct])(
        declared: PartialFunction[Throwable, ThriftStruct]) {
      // Each handler gets the input protocol positioned after the message header, plus the
      // request's seqid. reply and exception write that seqid back so the caller can match the
      // response to its request.
      functionMap(name) = { (iprot: TProtocol, seqid: Int) =>
        // The try covers only synchronous work. A throw from decode or readMessageEnd, for example
        // on truncated input, lands in the catch below instead of the Future's rescue.
        try {
          val args = decode(iprot)
          // Closes the incoming message after the args are read and before the iface is called, so
          // the input side is finished before any reply is produced.
          iprot.readMessageEnd()
          // Future(...) catches an exception thrown synchronously by call, and flatten unwraps the
          // inner Future. A throwing iface method and a failed Future therefore both reach this
          // rescue. A declared exception becomes a result struct with its field set, which is then
          // sent as a normal reply, not as a failure.
          Future(call(args)).flatten rescue {
            case e if declared.isDefinedAt(e) => Future.value(declared(e))
          } flatMap { reply(name, seqid, _) } rescue {
            // Any failure still left, such as an undeclared exception from the iface or an error
            // while writing the reply, is sent as a TApplicationException of type INTERNAL_ERROR
            // with e.toString as its message.
            case e => exception(name, seqid, org.apache.thrift.TApplicationException.INTERNAL_ERROR, e.toString)
          }
        } catch {
          // Errors while decoding the args are reported as PROTOCOL_ERROR, which tells the caller
          // that the request could not be read, as opposed to a handler that failed.
          case e: Exception => exception(name, seqid, org.apache.thrift.TApplicationException.PROTOCOL_ERROR, e.toString)
        }
      }
    }

    // Calls without declared exceptions pass PartialFunction.empty, so all of their failures take
    // the INTERNAL_ERROR path. Each success value is wrapped in Some so that the result's write
    // emits field 0.
    serve("getVersion", getVersion_args.decoder) { _ => iface.getVersion() map { r => getVersion_result(Some(r)) } } (PartialFunction.empty)
    serve("getRepoLabel", getRepoLabel_args.decoder) { _ => iface.getRepoLabel() map { r => getRepoLabel_result(Some(r)) } } (PartialFunction.empty)
    serve("getRepoUuid", getRepoUuid_args.decoder) { _ => iface.getRepoUuid() map { r => getRepoUuid_result(Some(r)) } } (PartialFunction.empty)
    // Success maps to a result with both exception fields None, which writes an empty struct.
    // TooManyLogMessages lands in field 1 and UnsupportedLogMessageLevel in field 2, the same
    // fields the client checks, in the same order.
    serve("appendToLogging", appendToLogging_args.decoder) { a => iface.appendToLogging(a.level, a.logMessage) map { _ => appendToLogging_result(None, None) } } {
      case e: TooManyLogMessages => appendToLogging_result(Some(e), None)
      case e: UnsupportedLogMessageLevel => appendToLogging_result(None, Some(e))
    }
    serve("getServerStatus", getServerStatus_args.decoder) { _ => iface.getServerStatus() map { r => getServerStatus_result(Some(r)) } } (PartialFunction.empty)
    serve("purgePages", purgePages_args.decoder) { _ => iface.purgePages() map { r => purgePages_result(Some(r)) } } (PartialFunction.empty)
    // Calls returning Unit map to a result struct with no fields, so the reply body is just a STOP
    // marker.
    serve("stopService", stopService_args.decoder) { _ => iface.stopService() map { _ => stopService_result() } } (PartialFunction.empty)
    serve("flushData", flushData_args.decoder) { _ => iface.flushData() map { _ => flushData_result() } } (PartialFunction.empty)
    // The arguments follow startDedup_result(success, tooManySessions): Some(r) fills the first
    // slot, and a TooManySessionsException fills the second.
    serve("startDedup", startDedup_args.decoder) { a => iface.startDedup(a.filename) map { r => startDedup_result(Some(r), None) } } {
      case e: TooManySessionsException => startDedup_result(None, Some(e))
    }
    // a.conid and a.hashes become the iface's sessionId and hashes; a SessionNotFound is placed in
    // field 1 of testHashes_result.
    serve("testHashes", testHashes_args.decoder) { a => iface.testHashes(a.conid, a.hashes) map { r => testHashes_result(Some(r), None) } } {
      case e: SessionNotFound => testHashes_result(None, Some(e))
    }
    // append has no return value, so success gives append_result(None), an empty struct, and
    // SessionNotFound is the only declared failure.
    serve("append", append_args.decoder) { a => iface.append(a.conid, a.data) map { _ => append_result(None) } } {
      case e: SessionNotFound => append_result(Some(e))
    }
    // Each of the four declared exceptions goes into its own slot of startRecover_result, whose
    // parameters are success, tooManySessions, notFound, chunkNotFound and dataCorruptionException
    // in that order; the cases are tried top to bottom.
    serve("startRecover", startRecover_args.decoder) { a => iface.startRecover(a.filename) map { r => startRecover_result(Some(r), None, None, None, None) } } {
      case e: TooManySessionsException => startRecover_result(None, Some(e), None, None, None)
      case e: ObjectNotFound => startRecover_result(None, None, Some(e), None, None)
      case e: ChunkNotFoundException => startRecover_result(None, None, None, Some(e), None)
      case e: DataCorruptionException => startRecover_result(None, None, None, None, Some(e))
    }
    // howManyBytes from the args becomes the iface's length parameter; a SessionNotFound goes to
    // the second slot and a DataCorruptionException to the third.
    serve("recover", recover_args.decoder) { a => iface.recover(a.conid, a.howManyBytes) map { r => recover_result(Some(r), None, None) } } {
      case e: SessionNotFound => recover_result(None, Some(e), None)
      case e: DataCorruptionException => recover_result(None, None, Some(e))
    }
    // skipBytes, read as I64, is passed on unchanged as the Long byte count.
    serve("skip", skip_args.decoder) { a => iface.skip(a.conid, a.skipBytes) map { _ => skip_result(None) } } {
      case e: SessionNotFound => skip_result(Some(e))
    }
    serve("rewind", rewind_args.decoder) { a => iface.rewind(a.conid) map { _ => rewind_result(None) } } {
      case e: SessionNotFound => rewind_result(Some(e))
    }
    serve("close", close_args.decoder) { a => iface.close(a.conid) map { _ => close_result(None) } } {
      case e: SessionNotFound => close_result(Some(e))
    }
    serve("cleanup", cleanup_args.decoder) { _ => iface.cleanup() map { _ => cleanup_result() } } (PartialFunction.empty)
    serve("startGc", startGc_args.decoder) { _ => iface.startGc() map { r => startGc_result(Some(r)) } } (PartialFunction.empty)
    serve("startPageLevelGc", startPageLevelGc_args.decoder) { _ => iface.startPageLevelGc() map { r => startPageLevelGc_result(Some(r)) } } (PartialFunction.empty)
    serve("startFullGc", startFullGc_args.decoder) { _ => iface.startFullGc() map { r => startFullGc_result(Some(r)) } } (PartialFunction.empty)
    serve("startPageReaperGc", startPageReaperGc_args.decoder) { _ => iface.startPageReaperGc() map { r => startPageReaperGc_result(Some(r)) } } (PartialFunction.empty)
    serve("currentGcState", currentGcState_args.decoder) { _ => iface.currentGcState() map { r => currentGcState_result(Some(r)) } } (PartialFunction.empty)
    serve("stopGc", stopGc_args.decoder) { _ => iface.stopGc() map { r => stopGc_result(Some(r)) } } (PartialFunction.empty)
    // Registered as lastGCStats to match the name the client sends, even though the iface method
    // and structs are spelled lastGcstats.
    serve("lastGCStats", lastGcstats_args.decoder) { _ => iface.lastGcstats() map { r => lastGcstats_result(Some(r)) } } (PartialFunction.empty)
    serve("startFsck", startFsck_args.decoder) { a => iface.startFsck(a.request) map { _ => startFsck_result() } } (PartialFunction.empty)
    serve("lastFsckSummary", lastFsckSummary_args.decoder) { _ => iface.lastFsckSummary() map { r => lastFsckSummary_result(Some(r)) } } (PartialFunction.empty)
    serve("stopFsck", stopFsck_args.decoder) { _ => iface.stopFsck() map { _ => stopFsck_result() } } (PartialFunction.empty)
    // makePhysicalSnapshotBlocking declares no exception, so any failure of the snapshot reaches
    // the client as an INTERNAL_ERROR application exception.
    serve("makePhysicalSnapshotBlocking", makePhysicalSnapshotBlocking_args.decoder) { a => iface.makePhysicalSnapshotBlocking(a.req) map { r => makePhysicalSnapshotBlocking_result(Some(r)) } } (PartialFunction.empty)
    serve("listImages", listImages_args.decoder) { _ => iface.listImages() map { r => listImages_result(Some(r)) } } (PartialFunction.empty)
    // A missing object is reported by putting ObjectNotFound in field 1 and leaving success None.
    serve("getObjectMetadata", getObjectMetadata_args.decoder) { a => iface.getObjectMetadata(a.filename) map { r => getObjectMetadata_result(Some(r), None) } } {
      case e: ObjectNotFound => getObjectMetadata_result(None, Some(e))
    }
    // Success gives deleteObject_result(None), an empty struct; ObjectNotFound goes in field 1.
    serve("deleteObject", deleteObject_args.decoder) { a => iface.deleteObject(a.filename) map { _ => deleteObject_result(None) } } {
      case e: ObjectNotFound => deleteObject_result(Some(e))
    }
    // kvSet1_args.decoder reads value with readBinary, so the iface receives a ByteBuffer. A field
    // absent from the request arrives as null.
    serve("kvSet1", kvSet1_args.decoder) { a => iface.kvSet1(a.key, a.value) map { _ => kvSet1_result() } } (PartialFunction.empty)
    // The KvGetResult returned by the iface is nested as struct field 0 of kvGet_result.
    serve("kvGet", kvGet_args.decoder) { a => iface.kvGet(a.key) map { r => kvGet_result(Some(r)) } } (PartialFunction.empty)
    serve("kvClear", kvClear_args.decoder) { a => iface.kvClear(a.key) map { r => kvClear_result(Some(r)) } } (PartialFunction.empty)
    serve("kvListAll", kvListAll_args.decoder) { _ => iface.kvListAll() map { r => kvListAll_result(Some(r)) } } (PartialFunction.empty)

  }


  /**
   * Request body for skip: conid is I32 field 1 and skipBytes is I64 field 2. Both are always
   * written because primitives have no absent state; conid 0 is sent as 0, not left out.
   */
  case class skip_args(
    conid: Int,
    skipBytes: Long
  ) extends ThriftStruct {
    /**
     * Writes the fields in id order between writeStructBegin and a STOP marker. The descriptors
     * come from the companion object, whose ids and types must match what the companion's decoder
     * expects.
     */
    def write(_oprot: TProtocol): _root_.scala.Unit = {
      // validate always returns true, so it never stops the write.
      validate()
      _oprot.writeStructBegin(skip_args.STRUCT_DESC)
      val _item = conid
      _oprot.writeFieldBegin(skip_args.CONID_FIELD_DESC)
      _oprot.writeI32(_item)
      _oprot.writeFieldEnd()
      val _item1 = skipBytes
      _oprot.writeFieldBegin(skip_args.SKIPBYTES_FIELD_DESC)
      _oprot.writeI64(_item1)
      _oprot.writeFieldEnd()
      // The STOP marker is what ends the decoder's loop on the reading side; the struct's end is
      // found only through it.
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true

  }

  /**
   * Request body for close: only conid, always written as I32 field 1.
   */
  case class close_args(
    conid: Int
  ) extends ThriftStruct {
    def write(_oprot: TProtocol): _root_.scala.Unit = {
      validate()
      _oprot.writeStructBegin(close_args.STRUCT_DESC)
      val _item = conid
      _oprot.writeFieldBegin(close_args.CONID_FIELD_DESC)
      _oprot.writeI32(_item)
      _oprot.writeFieldEnd()
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true

  }

  /**
   * key is written only when non-null; a null key produces an empty struct, and the server's
   * decoder then passes null as the key.
   */
  case class kvGet_args(
    key: _root_.scala.Predef.String
  ) extends ThriftStruct {
    def write(_oprot: TProtocol): _root_.scala.Unit = {
      validate()
      _oprot.writeStructBegin(kvGet_args.STRUCT_DESC)
      if (key ne null) {
        val _item = key
        _oprot.writeFieldBegin(kvGet_args.KEY_FIELD_DESC)
        _oprot.writeString(_item)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true

  }

  /**
   * conid is always written; data is left out when null, in which case the server's
   * append_args.decoder keeps data as null.
   */
  case class append_args(
    conid: Int,
    data: ByteBuffer
  ) extends ThriftStruct {
    def write(_oprot: TProtocol): _root_.scala.Unit = {
      validate()
      _oprot.writeStructBegin(append_args.STRUCT_DESC)
      val _item = conid
      _oprot.writeFieldBegin(append_args.CONID_FIELD_DESC)
      _oprot.writeI32(_item)
      _oprot.writeFieldEnd()
      if (data ne null) {
        val _item1 = data
        _oprot.writeFieldBegin(append_args.DATA_FIELD_DESC)
        // writeBinary sends the buffer's bytes as a Thrift binary, which the decoders read back
        // from a TType.STRING field with readBinary.
        _oprot.writeBinary(_item1)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true

  }

  /**
   * Reply for skip: an empty struct on success, or field 1 holding the SessionNotFound, which
   * writes itself as a nested struct.
   */
  case class skip_result(
    notFound: _root_.scala.Option[SessionNotFound]
  ) extends ThriftStruct {
    def write(_oprot: TProtocol): _root_.scala.Unit = {
      validate()
      _oprot.writeStructBegin(skip_result.STRUCT_DESC)
      if (notFound.isDefined) {
        val _item = notFound.get
        _oprot.writeFieldBegin(skip_result.NOTFOUND_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true

  }

  /**
   * Request body for rewind: conid as I32 field 1, always present.
   */
  case class rewind_args(
    conid: Int
  ) extends ThriftStruct {
    def write(_oprot: TProtocol): _root_.scala.Unit = {
      validate()
      _oprot.writeStructBegin(rewind_args.STRUCT_DESC)
      val _item = conid
      _oprot.writeFieldBegin(rewind_args.CONID_FIELD_DESC)
      _oprot.writeI32(_item)
      _oprot.writeFieldEnd()
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true

  }

  /**
   * No fields: the encoded struct is only begin, STOP and end.
   */
  case class stopGc_args(
  ) extends ThriftStruct {
    def write(_oprot: TProtocol): _root_.scala.Unit = {
      validate()
      _oprot.writeStructBegin(stopGc_args.STRUCT_DESC)
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true

  }



  /**
   * key is string field 1 and value is binary field 2; each is checked for null on its own, so
   * either can be left out without the other.
   */
  case class kvSet1_args(
                          key: String,
                          value: _root_.java.nio.ByteBuffer)
    extends ThriftStruct
  {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(kvSet1_args.STRUCT_DESC)
      if (key ne null) {
        val _item = key
        _oprot.writeFieldBegin(kvSet1_args.KEY_FIELD_DESC)
        _oprot.writeString(_item)
        _oprot.writeFieldEnd()
      }
      if (value ne null) {
        val _item = value
        _oprot.writeFieldBegin(kvSet1_args.VALUE_FIELD_DESC)
        _oprot.writeBinary(_item)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true
  }

  /**
   * Both fields are I32, so howManyBytes is limited to the Int range; the value is sent as given,
   * since validate checks nothing.
   */
  case class recover_args(
                           conid: _root_.scala.Int,
                           howManyBytes: _root_.scala.Int)
    extends ThriftStruct
  {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(recover_args.STRUCT_DESC)
      val conid_item = conid
      _oprot.writeFieldBegin(recover_args.CONID_FIELD_DESC)
      _oprot.writeI32(conid_item)
      _oprot.writeFieldEnd()
      val howManyBytes_item = howManyBytes
      _oprot.writeFieldBegin(recover_args.HOWMANYBYTES_FIELD_DESC)
      _oprot.writeI32(howManyBytes_item)
      _oprot.writeFieldEnd()
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true
  }

  /**
   * Reply for close: notFound is written as struct field 1 only when defined; otherwise the struct
   * is empty.
   */
  case class close_result(
                           notFound: _root_.scala.Option[SessionNotFound])
    extends ThriftStruct
  {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(close_result.STRUCT_DESC)
      if (notFound.isDefined) {
        val notFound_item = notFound.get
        _oprot.writeFieldBegin(close_result.NOTFOUND_FIELD_DESC)
        notFound_item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true
  }

  /**
   * Empty argument struct for cleanup; only the STOP marker is written.
   */
  case class cleanup_args(
                           )
    extends ThriftStruct
  {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(cleanup_args.STRUCT_DESC)

      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true
  }

  /**
   * Empty argument struct for startGc.
   */
  case class startGc_args(
                           )
    extends ThriftStruct
  {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(startGc_args.STRUCT_DESC)

      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true
  }

  /**
   * success is a nested KvGetResult struct in field 0, written by that struct's own write. None
   * leaves the struct empty, which the client reports through missingResult.
   */
  case class kvGet_result(
                           success: _root_.scala.Option[KvGetResult])
    extends ThriftStruct
  {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(kvGet_result.STRUCT_DESC)
      if (success.isDefined) {
        val success_item = success.get
        _oprot.writeFieldBegin(kvGet_result.SUCCESS_FIELD_DESC)
        success_item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true
  }

  /**
   * The key for kvClear goes out as string field 1 when non-null, the same layout as kvGet_args.
   */
  case class kvClear_args(
                           key: String)
    extends ThriftStruct
  {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(kvClear_args.STRUCT_DESC)
      if (key ne null) {
        val _item = key
        _oprot.writeFieldBegin(kvClear_args.KEY_FIELD_DESC)
        _oprot.writeString(_item)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true
  }

  /**
   * Reply for append: an empty struct, or notFound in struct field 1.
   */
  case class append_result(
                            notFound: _root_.scala.Option[SessionNotFound])
    extends ThriftStruct
  {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(append_result.STRUCT_DESC)
      if (notFound.isDefined) {
        val notFound_item = notFound.get
        _oprot.writeFieldBegin(append_result.NOTFOUND_FIELD_DESC)
        notFound_item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true
  }


  /**
   * Reply for rewind: an empty struct, or notFound in struct field 1.
   */
  case class rewind_result(notFound: Option[SessionNotFound]) extends ThriftStruct {

    override def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(rewind_result.STRUCT_DESC)
      if (notFound.isDefined) {
        val _item = notFound.get
        _oprot.writeFieldBegin(rewind_result.NOTFOUND_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true
  }

  /**
   * The Boolean goes out as BOOL field 0 through writeBool, matching stopGc_result.decoder, which
   * accepts id 0 only with TType.BOOL.
   */
  case class stopGc_result(success: Option[Boolean]) extends ThriftStruct {

    override def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(stopGc_result.STRUCT_DESC)
      if (success.isDefined) {
        val _item = success.get
        _oprot.writeFieldBegin(stopGc_result.SUCCESS_FIELD_DESC)
        _oprot.writeBool(_item)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true
  }

  /**
   * Empty argument struct for stopFsck.
   */
  case class stopFsck_args() extends ThriftStruct {

    override def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(stopFsck_args.STRUCT_DESC)
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true
  }

  /**
   * Empty reply struct for kvSet1; receiving it is the only sign the set completed.
   */
  case class kvSet1_result() extends ThriftStruct {

    override def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(kvSet1_result.STRUCT_DESC)
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true
  }

  /**
   * Empty argument struct for flushData.
   */
  case class flushData_args() extends ThriftStruct {

    override def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(flushData_args.STRUCT_DESC)
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true
  }

  /**
   * Up to three fields may be written: success as binary field 0, notFound as struct field 1, and
   * dataCorruptionException as struct field 3, the ids set in the companion. Each is written only
   * when defined, and nothing here stops more than one being set.
   */
  case class recover_result(
    success: Option[ByteBuffer],
    notFound: Option[SessionNotFound],
    dataCorruptionException: Option[DataCorruptionException]
  ) extends ThriftStruct {

    override def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(recover_result.STRUCT_DESC)
      if (success.isDefined) {
        val _item = success.get
        _oprot.writeFieldBegin(recover_result.SUCCESS_FIELD_DESC)
        _oprot.writeBinary(_item)
        _oprot.writeFieldEnd()
      }
      if (notFound.isDefined) {
        val _item = notFound.get
        _oprot.writeFieldBegin(recover_result.NOTFOUND_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      if (dataCorruptionException.isDefined) {
        val _item = dataCorruptionException.get
        _oprot.writeFieldBegin(recover_result.DATACORRUPTIONEXCEPTION_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true
  }

  /**
   * Empty reply struct for cleanup.
   */
  case class cleanup_result() extends ThriftStruct {

    override def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(cleanup_result.STRUCT_DESC)
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true
  }

  /**
   * The Boolean reply of startGc, written as BOOL field 0 only when defined.
   */
  case class startGc_result(success: Option[Boolean]) extends ThriftStruct {

    override def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(startGc_result.STRUCT_DESC)
      if (success.isDefined) {
        val _item = success.get
        _oprot.writeFieldBegin(startGc_result.SUCCESS_FIELD_DESC)
        _oprot.writeBool(_item)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = true
  }



    /**
     * The FsckRequest is written as a nested struct in field 1 through its own write; a null
     * request leaves an empty struct.
     */
    case class startFsck_args(
      request: FsckRequest) extends ThriftStruct
    {
      def write(_oprot: TProtocol): Unit = {
        validate()
        _oprot.writeStructBegin(startFsck_args.STRUCT_DESC)
        if (request ne null) {
          val request_item = request
          _oprot.writeFieldBegin(startFsck_args.REQUEST_FIELD_DESC)
          request_item.write(_oprot)
          _oprot.writeFieldEnd()
        }
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
  
      def validate(): Boolean = true
    }

    /**
     * The reply of kvClear carries a KvGetResult struct in field 0, the same layout as
     * kvGet_result.
     */
    case class kvClear_result(success: Option[KvGetResult]) extends ThriftStruct
    {
      def write(_oprot: TProtocol): Unit = {
        validate()
        _oprot.writeStructBegin(kvClear_result.STRUCT_DESC)
        if (success.isDefined) {
          val success_item = success.get
          _oprot.writeFieldBegin(kvClear_result.SUCCESS_FIELD_DESC)
          success_item.write(_oprot)
          _oprot.writeFieldEnd()
        }
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
  
      def validate(): Boolean = true
    }
  
    /**
     * Empty argument struct for kvListAll.
     */
    case class kvListAll_args() extends ThriftStruct
    {
      def write(_oprot: TProtocol): Unit = {
        validate()
        _oprot.writeStructBegin(kvListAll_args.STRUCT_DESC)
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
  
      def validate(): Boolean = true
    }
  
    /**
     * Empty argument struct for getVersion.
     */
    case class getVersion_args() extends ThriftStruct
    {
      def write(_oprot: TProtocol): Unit = {
        validate()
        _oprot.writeStructBegin(getVersion_args.STRUCT_DESC)
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
  
      def validate(): Boolean = true
    }
  
    /**
     * Empty argument struct for purgePages.
     */
    case class purgePages_args() extends ThriftStruct
    {
      def write(_oprot: TProtocol): Unit = {
        validate()
        _oprot.writeStructBegin(purgePages_args.STRUCT_DESC)
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
  
      def validate(): Boolean = true
    }

    /**
     * filename is written as string field 1 when non-null.
     */
    case class startDedup_args(filename: String)
      extends ThriftStruct
    {
      def write(_oprot: TProtocol): Unit = {
        validate()
        _oprot.writeStructBegin(startDedup_args.STRUCT_DESC)
        if (filename ne null) {
          val filename_item = filename
          _oprot.writeFieldBegin(startDedup_args.FILENAME_FIELD_DESC)
          _oprot.writeString(filename_item)
          _oprot.writeFieldEnd()
        }
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
  
      def validate(): Boolean = true
    }
  
    /**
     * conid is always written as I32 field 1; hashes is binary field 2 and is left out when null.
     */
    case class testHashes_args(conid: Int, hashes: ByteBuffer)
      extends ThriftStruct
    {
      def write(_oprot: TProtocol): Unit = {
        validate()
        _oprot.writeStructBegin(testHashes_args.STRUCT_DESC)
        val conid_item = conid
        _oprot.writeFieldBegin(testHashes_args.CONID_FIELD_DESC)
        _oprot.writeI32(conid_item)
        _oprot.writeFieldEnd()
        if (hashes ne null) {
          val hashes_item = hashes
          _oprot.writeFieldBegin(testHashes_args.HASHES_FIELD_DESC)
          _oprot.writeBinary(hashes_item)
          _oprot.writeFieldEnd()
        }
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
  
      def validate(): Boolean = true
    }
  
    /**
     * Empty reply struct for stopFsck.
     */
    case class stopFsck_result() extends ThriftStruct
    {
      def write(_oprot: TProtocol): Unit = {
        validate()
        _oprot.writeStructBegin(stopFsck_result.STRUCT_DESC)
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
  
      def validate(): Boolean = true
    }
  
    /**
     * Empty argument struct for listImages.
     */
    case class listImages_args() extends ThriftStruct
    {
      def write(_oprot: TProtocol): Unit = {
        validate()
        _oprot.writeStructBegin(listImages_args.STRUCT_DESC)
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
  
      def validate(): Boolean = true
    }
  
    /**
     * Empty argument struct for getRepoUuid.
     */
    case class getRepoUuid_args() extends ThriftStruct
    {
      def write(_oprot: TProtocol): Unit = {
        validate()
        _oprot.writeStructBegin(getRepoUuid_args.STRUCT_DESC)
        _oprot.writeFieldStop()
        _oprot.writeStructEnd()
      }
  
      def validate(): Boolean = true
    }

  /**
   * Empty argument struct for stopService.
   */
  case class stopService_args() extends ThriftStruct {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(stopService_args.STRUCT_DESC)
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = {
      true
    }
  }

  /**
   * Empty reply struct for flushData.
   */
  case class flushData_result() extends ThriftStruct {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(flushData_result.STRUCT_DESC)

      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = {
      true
    }
  }

  /**
   * Empty argument struct for startFullGc.
   */
  case class startFullGc_args() extends ThriftStruct {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(startFullGc_args.STRUCT_DESC)

      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = {
      true
    }
  }

  /**
   * Empty argument struct for lastGcstats; the message that carries it is named lastGCStats.
   */
  case class lastGcstats_args() extends ThriftStruct {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(lastGcstats_args.STRUCT_DESC)

      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = {
      true
    }
  }

  /**
   * Empty reply struct for startFsck.
   */
  case class startFsck_result() extends ThriftStruct {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(startFsck_result.STRUCT_DESC)

      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = {
      true
    }
  }

  /**
   * The KvListResult reply is written as nested struct field 0 when defined.
   */
  case class kvListAll_result(success: Option[KvListResult]) extends ThriftStruct {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(kvListAll_result.STRUCT_DESC)
      if (success.isDefined) {
        val _item = success.get
        _oprot.writeFieldBegin(kvListAll_result.SUCCESS_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = {
      true
    }
  }

  /**
   * The version string is written as string field 0 when defined.
   */
  case class getVersion_result(success: Option[String]) extends ThriftStruct {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(getVersion_result.STRUCT_DESC)
      if (success.isDefined) {
        val _item = success.get
        _oprot.writeFieldBegin(getVersion_result.SUCCESS_FIELD_DESC)
        _oprot.writeString(_item)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = {
      true
    }
  }

  /**
   * Empty argument struct for getRepoLabel.
   */
  case class getRepoLabel_args() extends ThriftStruct {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(getRepoLabel_args.STRUCT_DESC)

      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = {
      true
    }
  }

  /**
   * The purge count is written as I32 field 0 when defined; a count of 0 is still written, because
   * only None leaves it out.
   */
  case class purgePages_result(success: Option[Int]) extends ThriftStruct {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(purgePages_result.STRUCT_DESC)
      if (success.isDefined) {
        val _item = success.get
        _oprot.writeFieldBegin(purgePages_result.SUCCESS_FIELD_DESC)
        _oprot.writeI32(_item)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = {
      true
    }
  }

  /**
   * Up to two fields: success as I32 field 0 and tooManySessions as struct field 1.
   * FinagledService sets only one of them per reply.
   */
  case class startDedup_result(success: Option[Int], tooManySessions: Option[TooManySessionsException]) extends ThriftStruct {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(startDedup_result.STRUCT_DESC)
      if (success.isDefined) {
        val _item = success.get
        _oprot.writeFieldBegin(startDedup_result.SUCCESS_FIELD_DESC)
        _oprot.writeI32(_item)
        _oprot.writeFieldEnd()
      }
      if (tooManySessions.isDefined) {
        val _item = tooManySessions.get
        _oprot.writeFieldBegin(startDedup_result.TOOMANYSESSIONS_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = {
      true
    }
  }

  case class listImages_result(
    success: Option[Seq[String]]
  )
  extends ThriftStruct
  {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(listImages_result.STRUCT_DESC)
      if (success.isDefined) {
        val success_item = success.get
        _oprot.writeFieldBegin(listImages_result.SUCCESS_FIELD_DESC)
        // The list header gives element type STRING and the count success_item.size before the
        // elements. The decoder uses that count to know how many strings to read, so exactly size
        // elements must follow. Example: a Seq of two names writes the header (STRING, 2) and then
        // two strings.
        _oprot.writeListBegin(new TList(TType.STRING, success_item.size))
        success_item.foreach { success_item_element =>
          _oprot.writeString(success_item_element)
        }
        _oprot.writeListEnd()
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
    def validate(): Boolean = {
      true
    }
  }

  /**
   * filename is written as string field 1 when non-null; the field header is written before the
   * local copy is taken, which does not change the bytes.
   */
  case class deleteObject_args(
    filename: String
  )
  extends ThriftStruct
  {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(deleteObject_args.STRUCT_DESC)
      if (filename ne null) {
        _oprot.writeFieldBegin(deleteObject_args.FILENAME_FIELD_DESC)
        val filename_item = filename
        _oprot.writeString(filename_item)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
    def validate(): Boolean = {
      true
    }
  }

  /**
   * The repository UUID string goes in field 0 when defined.
   */
  case class getRepoUuid_result(
    success: Option[String]
  )
  extends ThriftStruct
  {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(getRepoUuid_result.STRUCT_DESC)
      if (success.isDefined) {
        val success_item = success.get
        _oprot.writeFieldBegin(getRepoUuid_result.SUCCESS_FIELD_DESC)
        _oprot.writeString(success_item)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
    def validate(): Boolean = {
      true
    }
  }

  /**
   * Empty reply struct for stopService.
   */
  case class stopService_result(
  )
  extends ThriftStruct
  {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(stopService_result.STRUCT_DESC)

      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
    def validate(): Boolean = {
      true
    }
  }

  /**
   * The Boolean reply of startFullGc, written as BOOL field 0 only when defined.
   */
  case class startFullGc_result(
    success: Option[Boolean]
  )
  extends ThriftStruct
  {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(startFullGc_result.STRUCT_DESC)
      if (success.isDefined) {
        val success_item = success.get
        _oprot.writeFieldBegin(startFullGc_result.SUCCESS_FIELD_DESC)
        _oprot.writeBool(success_item)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
    def validate(): Boolean = {
      true
    }
  }

  /**
   * success is binary field 0 and notFound is struct field 1, each written only when defined.
   */
  case class testHashes_result(
    success: Option[ByteBuffer],
    notFound: Option[SessionNotFound]
  )
  extends ThriftStruct
  {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(testHashes_result.STRUCT_DESC)
      if (success.isDefined) {
        val success_item = success.get
        _oprot.writeFieldBegin(testHashes_result.SUCCESS_FIELD_DESC)
        _oprot.writeBinary(success_item)
        _oprot.writeFieldEnd()
      }
      if (notFound.isDefined) {
        val notFound_item = notFound.get
        _oprot.writeFieldBegin(testHashes_result.NOTFOUND_FIELD_DESC)
        notFound_item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
    def validate(): Boolean = {
      true
    }
  }

  /**
   * filename is written as string field 1 when non-null.
   */
  case class startRecover_args(
    filename: String
  )
  extends ThriftStruct
  {
    def write(_oprot: TProtocol): Unit = {
      validate()
      _oprot.writeStructBegin(startRecover_args.STRUCT_DESC)
      if (filename ne null) {
        _oprot.writeFieldBegin(startRecover_args.FILENAME_FIELD_DESC)
        val filename_item = filename
        _oprot.writeString(filename_item)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }
    def validate(): Boolean = {
      true
    }
  }

  /**
   * Arguments of the remote `currentGcState` call; it has no fields.
   */
  case class currentGcState_args() extends ThriftStruct with Product with Serializable {
    import currentGcState_args._

    override def write(_oprot: org.apache.thrift.protocol.TProtocol) {
      validate()
      // STRUCT_DESC here is the companion's value, brought into scope by the import at the top of
      // the class.
      _oprot.writeStructBegin(STRUCT_DESC)
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = {
      true
    }
  }

  /**
   * Result of the remote `lastGcstats` call.
   */
  case class lastGcstats_result(success: Option[GCStatResult]) extends ThriftStruct with Product with Serializable {
    import lastGcstats_result._

    /**
     * success is a nested GCStatResult written as struct field 0 when defined; the descriptor
     * comes from the companion through the import.
     */
    override def write(_oprot: org.apache.thrift.protocol.TProtocol) {
      validate()
      _oprot.writeStructBegin(STRUCT_DESC)
      if (success.isDefined) {
        val _item = success.get
        _oprot.writeFieldBegin(SUCCESS_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = {
      true
    }
  }

  /**
   * Result of the remote `getRepoLabel` call.
   */
  case class getRepoLabel_result(success: Option[String]) extends ThriftStruct with Product with Serializable {
    import getRepoLabel_result._

    /**
     * The label string goes in field 0 when defined.
     */
    override def write(_oprot: org.apache.thrift.protocol.TProtocol) {
      validate()
      _oprot.writeStructBegin(STRUCT_DESC)
      if (success.isDefined) {
        val _item = success.get
        _oprot.writeFieldBegin(SUCCESS_FIELD_DESC)
        _oprot.writeString(_item)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = {
      true
    }
  }

  /**
   * Arguments of the remote `appendToLogging` call; null fields are not written.
   */
  case class appendToLogging_args(level: LogMessageLevel, logMessage: String) extends ThriftStruct with Product with Serializable {
    import appendToLogging_args._

    override def write(_oprot: org.apache.thrift.protocol.TProtocol) {
      validate()
      _oprot.writeStructBegin(STRUCT_DESC)
      if (level ne null) {
        val _item = level
        _oprot.writeFieldBegin(LEVEL_FIELD_DESC)
        // The enum goes out as its Int value in an I32 field. The decoder converts it back through
        // LogMessageLevel.get, so when get yields no level, the field decodes as null.
        _oprot.writeI32(_item.value)
        _oprot.writeFieldEnd()
      }
      if (logMessage ne null) {
        val _item = logMessage
        _oprot.writeFieldBegin(LOGMESSAGE_FIELD_DESC)
        _oprot.writeString(_item)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = {
      true
    }
  }

  /**
   * Result of the remote `deleteObject` call.
   */
  case class deleteObject_result(notFound: Option[ObjectNotFound]) extends ThriftStruct with Product with Serializable {
    import deleteObject_result._

    /**
     * Reply for deleteObject: empty, or ObjectNotFound as struct field 1.
     */
    override def write(_oprot: org.apache.thrift.protocol.TProtocol) {
      validate()
      _oprot.writeStructBegin(STRUCT_DESC)
      if (notFound.isDefined) {
        val _item = notFound.get
        _oprot.writeFieldBegin(NOTFOUND_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = {
      true
    }
  }

  /**
   * Result of the remote `startRecover` call: the returned value or one of its exceptions.
   */
  case class startRecover_result(success: Option[Int], tooManySessions: Option[TooManySessionsException], notFound: Option[ObjectNotFound], chunkNotFound: Option[ChunkNotFoundException], dataCorruptionException: Option[DataCorruptionException]) extends ThriftStruct with Product with Serializable {
    import startRecover_result._

    /**
     * Each of the five options is written only when defined, with ids 0, 1, 2, 3 and 5 taken from
     * the companion's descriptors. The order of the blocks follows the ids.
     */
    override def write(_oprot: org.apache.thrift.protocol.TProtocol) {
      validate()
      _oprot.writeStructBegin(STRUCT_DESC)
      if (success.isDefined) {
        val _item = success.get
        _oprot.writeFieldBegin(SUCCESS_FIELD_DESC)
        _oprot.writeI32(_item)
        _oprot.writeFieldEnd()
      }
      if (tooManySessions.isDefined) {
        val _item = tooManySessions.get
        _oprot.writeFieldBegin(TOOMANYSESSIONS_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      if (notFound.isDefined) {
        val _item = notFound.get
        _oprot.writeFieldBegin(NOTFOUND_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      if (chunkNotFound.isDefined) {
        val _item = chunkNotFound.get
        _oprot.writeFieldBegin(CHUNKNOTFOUND_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      if (dataCorruptionException.isDefined) {
        val _item = dataCorruptionException.get
        _oprot.writeFieldBegin(DATACORRUPTIONEXCEPTION_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate(): Boolean = {
      true
    }
  }



  /**
   * The struct for the return from currentGcState
   */
  case class currentGcState_result(success: Option[GcProcessState]) extends ThriftStruct {
    def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(currentGcState_result.STRUCT_DESC)
      if (success.isDefined) {
        val _item = success.get
        _oprot.writeFieldBegin(currentGcState_result.SUCCESS_FIELD_DESC)
        // The GcProcessState is sent as its numeric value in I32 field 0, which the companion's
        // decoder maps back through GcProcessState.get.
        _oprot.writeI32(_item.value)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate() = true
  }

  /**
   * The struct for the return from lastFsckSummary
   */
  case class lastFsckSummary_result(success: Option[FsckSummary]) extends ThriftStruct {
    /**
     * The FsckSummary is written as nested struct field 0 when defined.
     */
    def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(lastFsckSummary_result.STRUCT_DESC)
      if (success.isDefined) {
        val _item = success.get
        _oprot.writeFieldBegin(lastFsckSummary_result.SUCCESS_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate() = true
  }

  /**
   * The struct for the return from getServerStatus
   */
  case class getServerStatus_result(success: Option[ServerStatus]) extends ThriftStruct {
    /**
     * The ServerStatus is written as nested struct field 0 when defined.
     */
    override def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(getServerStatus_result.STRUCT_DESC)
      if (success.isDefined) {
        val _item = success.get
        _oprot.writeFieldBegin(getServerStatus_result.SUCCESS_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate() = true
  }

  /**
   * The struct for the arguments of getObjectMetadata
   */
  case class getObjectMetadata_args(filename: String) extends ThriftStruct {
    /**
     * filename is written as string field 1 when non-null.
     */
    def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(getObjectMetadata_args.STRUCT_DESC)
      if (filename ne null) {
        val _item = filename
        _oprot.writeFieldBegin(getObjectMetadata_args.FILENAME_FIELD_DESC)
        _oprot.writeString(_item)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate() = true
  }

  /**
   * Empty argument struct for getServerStatus.
   */
  case class getServerStatus_args() extends ThriftStruct {
    def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(getServerStatus_args.STRUCT_DESC)
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate() = true
  }

  /**
   * Empty argument struct for lastFsckSummary.
   */
  case class lastFsckSummary_args() extends ThriftStruct {
    def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(lastFsckSummary_args.STRUCT_DESC)
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate() = true
  }

  /**
   * The result holder for appendToLogging.
   */
  case class appendToLogging_result(tooManyMessages: Option[TooManyLogMessages], unknownLevel: Option[UnsupportedLogMessageLevel]) extends ThriftStruct {
    /**
     * tooManyMessages is struct field 1 and unknownLevel is struct field 2; on success neither is
     * defined and the struct is empty.
     */
    def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(appendToLogging_result.STRUCT_DESC)
      if (tooManyMessages.isDefined) {
        val _item = tooManyMessages.get
        _oprot.writeFieldBegin(appendToLogging_result.TOOMANYMESSAGES_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      if (unknownLevel.isDefined) {
        val _item = unknownLevel.get
        _oprot.writeFieldBegin(appendToLogging_result.UNKNOWNLEVEL_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate() = true
  }

  /**
   * Empty argument struct for startPageLevelGc.
   */
  case class startPageLevelGc_args() extends ThriftStruct {
    def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(startPageLevelGc_args.STRUCT_DESC)
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate() = true
  }

  /**
   * Empty argument struct for startPageReaperGc.
   */
  case class startPageReaperGc_args() extends ThriftStruct {
    def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(startPageReaperGc_args.STRUCT_DESC)
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate() = true
  }



  /**
   * success defaults to None, so startPageLevelGc_result() with no arguments writes an empty
   * struct.
   */
  case class startPageLevelGc_result(
    success: Option[Boolean] = None
  ) extends ThriftStruct
  {
    def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(startPageLevelGc_result.STRUCT_DESC)
      if (success.isDefined) {
        val _item = success.get
        _oprot.writeFieldBegin(startPageLevelGc_result.SUCCESS_FIELD_DESC)
        _oprot.writeBool(_item)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate() = true
  }

  /**
   * success defaults to None, the same as startPageLevelGc_result.
   */
  case class startPageReaperGc_result(
    success: Option[Boolean] = None
  ) extends ThriftStruct
  {
    def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(startPageReaperGc_result.STRUCT_DESC)
      if (success.isDefined) {
        val _item = success.get
        _oprot.writeFieldBegin(startPageReaperGc_result.SUCCESS_FIELD_DESC)
        _oprot.writeBool(_item)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate() = true
  }

  /**
   * Both fields default to None. FinagledService builds it with exactly one of them set.
   */
  case class getObjectMetadata_result(
    success: Option[ObjectMetadata] = None,
    notFound: Option[ObjectNotFound] = None
  ) extends ThriftStruct
  {
    def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(getObjectMetadata_result.STRUCT_DESC)
      if (success.isDefined) {
        val _item = success.get
        _oprot.writeFieldBegin(getObjectMetadata_result.SUCCESS_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      if (notFound.isDefined) {
        val _item = notFound.get
        _oprot.writeFieldBegin(getObjectMetadata_result.NOTFOUND_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate() = true
  }

  /**
   * req is written as nested struct field 1 when non-null.
   */
  case class makePhysicalSnapshotBlocking_args(
    req: RepositorySnapshotRequest
  ) extends ThriftStruct
  {
    def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(makePhysicalSnapshotBlocking_args.STRUCT_DESC)
      if (req ne null) {
        val _item = req
        _oprot.writeFieldBegin(makePhysicalSnapshotBlocking_args.REQ_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate() = true
  }

  /**
   * success defaults to None; when defined, the snapshot is written as nested struct field 0.
   */
  case class makePhysicalSnapshotBlocking_result(
    success: Option[RepositorySnapshot] = None
  ) extends ThriftStruct
  {
    def write(_oprot: TProtocol) {
      validate()
      _oprot.writeStructBegin(makePhysicalSnapshotBlocking_result.STRUCT_DESC)
      if (success.isDefined) {
        val _item = success.get
        _oprot.writeFieldBegin(makePhysicalSnapshotBlocking_result.SUCCESS_FIELD_DESC)
        _item.write(_oprot)
        _oprot.writeFieldEnd()
      }
      _oprot.writeFieldStop()
      _oprot.writeStructEnd()
    }

    def validate() = true
  }

  /**
   * The synchronous form of the service contract: each method returns its value directly and
   * declares the same exceptions as FutureIface, instead of wrapping them in a Future.
   */
  trait Iface {
    def getVersion(): String
    def getRepoLabel(): String
    def getRepoUuid(): String
    @throws(classOf[TooManyLogMessages])
    @throws(classOf[UnsupportedLogMessageLevel])
    def appendToLogging(level: LogMessageLevel, message: String): Unit
    def getServerStatus(): ServerStatus
    def purgePages(): Int
    def stopService(): Unit
    def flushData(): Unit
    @throws(classOf[TooManySessionsException])
    def startDedup(name: String): Int
    @throws(classOf[SessionNotFound])
    def testHashes(sessionId: Int, hashes: ByteBuffer): ByteBuffer
    @throws(classOf[SessionNotFound])
    def append(sessionId: Int, data: ByteBuffer): Unit
    @throws(classOf[TooManySessionsException])
    @throws(classOf[ObjectNotFound])
    @throws(classOf[ChunkNotFoundException])
    @throws(classOf[DataCorruptionException])
    def startRecover(name: String): Int
    @throws(classOf[SessionNotFound])
    @throws(classOf[DataCorruptionException])
    def recover(sessionId: Int, `length`: Int): ByteBuffer
    @throws(classOf[SessionNotFound])
    def skip(sessionId: Int, bytes: Long): Unit
    @throws(classOf[SessionNotFound])
    def rewind(sessionId: Int): Unit
    @throws(classOf[SessionNotFound])
    def close(sessionId: Int): Unit
    def cleanup(): Unit
    def startGc(): Boolean
    def startPageLevelGc(): Boolean
    def startFullGc(): Boolean
    def startPageReaperGc(): Boolean
    def currentGcState(): GcProcessState
    def stopGc(): Boolean
    def lastGcstats(): GCStatResult
    def startFsck(request: FsckRequest): Unit
    def lastFsckSummary(): FsckSummary
    def stopFsck(): Unit
    def makePhysicalSnapshotBlocking(request: RepositorySnapshotRequest): RepositorySnapshot
    def listImages(): Seq[String]
    @throws(classOf[ObjectNotFound])
    def getObjectMetadata(key: String): ObjectMetadata
    @throws(classOf[ObjectNotFound])
    def deleteObject(key: String): Unit
    def kvSet1(key: String, value: ByteBuffer): Unit
    def kvGet(key: String): KvGetResult
    def kvClear(key: String): KvGetResult
    def kvListAll(): KvListResult
  }

  /**
   * The asynchronous contract that FinagledClient implements and that FinagledService calls.
   * Implementations signal declared exceptions as failed Futures, which FinagledService turns into
   * result fields. Parameter names such as sessionId and length differ from the wire names conid
   * and howManyBytes, which does not matter on the wire because Thrift matches fields by id.
   */
  trait FutureIface {
    def getVersion(): Future[String]
    def getRepoLabel(): Future[String]
    def getRepoUuid(): Future[String]
    @throws(classOf[TooManyLogMessages])
    @throws(classOf[UnsupportedLogMessageLevel])
    def appendToLogging(level: LogMessageLevel, message: String): Future[Unit]
    def getServerStatus(): Future[ServerStatus]
    def purgePages(): Future[Int]
    def stopService(): Future[Unit]
    def flushData(): Future[Unit]
    @throws(classOf[TooManySessionsException])
    def startDedup(name: String): Future[Int]
    @throws(classOf[SessionNotFound])
    def testHashes(sessionId: Int, hashes: ByteBuffer): Future[ByteBuffer]
    @throws(classOf[SessionNotFound])
    def append(sessionId: Int, data: ByteBuffer): Future[Unit]
    @throws(classOf[TooManySessionsException])
    @throws(classOf[ObjectNotFound])
    @throws(classOf[ChunkNotFoundException])
    @throws(classOf[DataCorruptionException])
    def startRecover(name: String): Future[Int]
    @throws(classOf[SessionNotFound])
    @throws(classOf[DataCorruptionException])
    def recover(sessionId: Int, `length`: Int): Future[ByteBuffer]
    @throws(classOf[SessionNotFound])
    def skip(sessionId: Int, bytes: Long): Future[Unit]
    @throws(classOf[SessionNotFound])
    def rewind(sessionId: Int): Future[Unit]
    @throws(classOf[SessionNotFound])
    def close(sessionId: Int): Future[Unit]
    def cleanup(): Future[Unit]
    def startGc(): Future[Boolean]
    def startPageLevelGc(): Future[Boolean]
    def startFullGc(): Future[Boolean]
    def startPageReaperGc(): Future[Boolean]
    def currentGcState(): Future[GcProcessState]
    def stopGc(): Future[Boolean]
    def lastGcstats(): Future[GCStatResult]
    def startFsck(request: FsckRequest): Future[Unit]
    def lastFsckSummary(): Future[FsckSummary]
    def stopFsck(): Future[Unit]
    def makePhysicalSnapshotBlocking(request: RepositorySnapshotRequest): Future[RepositorySnapshot]
    def listImages(): Future[Seq[String]]
    @throws(classOf[ObjectNotFound])
    def getObjectMetadata(key: String): Future[ObjectMetadata]
    @throws(classOf[ObjectNotFound])
    def deleteObject(key: String): Future[Unit]
    def kvSet1(key: String, value: ByteBuffer): Future[Unit]
    def kvGet(key: String): Future[KvGetResult]
    def kvClear(key: String): Future[KvGetResult]
    def kvListAll(): Future[KvListResult]
  }

  /**
   * Combines the ostrich Service lifecycle with FutureIface, so one object both hosts the server
   * and implements the calls. Implementers supply thriftPort and start. shutdown depends on start
   * having assigned server, since server is null until then.
   */
  trait ThriftServer
    extends Service
    with FutureIface
  {
    /**
     * A framed codec: each message travels with a length prefix, so callers must use framed
     * transport as well for the bytes to parse.
     */
    def thriftCodec: ThriftServerFramedCodecFactory =
      ThriftServerFramedCodec()

    // Default to no tracing.
    def tracerFactory: Tracer.Factory = NullTracer.factory

    /**
     * Stats go to ClientStatsReceiver unless this is overridden.
     */
    def statsReceiver: StatsReceiver = ClientStatsReceiver

    /**
     * Abstract; serverBuilder binds InetSocketAddress(thriftPort), which listens on all local
     * addresses at this port.
     */
    def thriftPort: Int

    /**
     * Used as the builder's name for this server.
     */
    protected def serverName = "DedupService"

    def start()

    /**
     * A def, so each access returns a new builder with name, address, codec, tracer and stats
     * already set; the service to host still has to be supplied before building.
     */
    protected def serverBuilder =
      ServerBuilder()
        .name(serverName)
        .bindTo(new java.net.InetSocketAddress(thriftPort))
        .codec(thriftCodec)
        .tracerFactory(tracerFactory)
        .reportTo(statsReceiver)

    // Set by start() to the running server.
    protected var server: Server = null

    /**
     * Closes the server that start stored in server.
     */
    def shutdown() {
      server.close()
    }
  }


  /**
   * Codec for append_result: the field descriptor used by write, and a decoder that rebuilds the
   * struct from a protocol.
   */
  object append_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.append_result] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("append_result")
    val NOTFOUND_FIELD_DESC = new org.apache.thrift.protocol.TField("notFound", org.apache.thrift.protocol.TType.STRUCT, 1: Short)

    /**
     * Reads fields until STOP. Field 1 of type STRUCT is decoded as SessionNotFound; anything
     * else, whether another id or id 1 with another type, is skipped with TProtocolUtil.skip so
     * the stream stays aligned. A struct with no fields decodes as notFound = None.
     */
    val decoder: (org.apache.thrift.protocol.TProtocol) => DedupService.append_result = {
      _iprot =>
        var notFound: Option[SessionNotFound] = None
        var _done = false

        _iprot.readStructBegin()
        while (!_done) {
          val _field = _iprot.readFieldBegin()
          if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
            _done = true
          } else {
            _field.id match {
              case 1 => { /* notFound */
                _field.`type` match {
                  case org.apache.thrift.protocol.TType.STRUCT => {
                    notFound = Some(SessionNotFound.decoder(_iprot))
                  }
                  case _ => {
                    org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
                  }
                }
              }
              case _ =>
                org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
            }
            // Called after every non-STOP field, consumed or skipped, so that each readFieldBegin
            // is paired with a readFieldEnd.
            _iprot.readFieldEnd()
          }
        }
        _iprot.readStructEnd()
        new DedupService.append_result(
          notFound = notFound)
    }

    /**
     * Delegates to the struct's own write, so the layout is defined only once.
     */
    val encoder: (DedupService.append_result, org.apache.thrift.protocol.TProtocol) => Unit = { (_item, _oprot) =>
      _item.write(_oprot)
    }



  }

  object cleanup_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.cleanup_args] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("cleanup_args")


    /**
     * No field ids are known, so every field before STOP is skipped; a struct that carries extra
     * fields still decodes as cleanup_args().
     */
    val decoder: (org.apache.thrift.protocol.TProtocol) => DedupService.cleanup_args = { _iprot =>
      var _done = false

      _iprot.readStructBegin()
      while (!_done) {
        val _field = _iprot.readFieldBegin()
        if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()
      new DedupService.cleanup_args(
      )
    }

    val encoder: (DedupService.cleanup_args, org.apache.thrift.protocol.TProtocol) => Unit = { (_item, _oprot) =>
      _item.write(_oprot)
    }



  }

  object cleanup_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.cleanup_result] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("cleanup_result")


    /**
     * The same skip-all loop as cleanup_args, ending in an empty cleanup_result.
     */
    val decoder: (org.apache.thrift.protocol.TProtocol) => DedupService.cleanup_result = { _iprot =>
      var _done = false

      _iprot.readStructBegin()
      while (!_done) {
        val _field = _iprot.readFieldBegin()
        if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()
      new DedupService.cleanup_result(
      )
    }

    val encoder: (DedupService.cleanup_result, org.apache.thrift.protocol.TProtocol) => Unit = { (_item, _oprot) =>
      _item.write(_oprot)
    }



  }

  object close_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.close_args] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("close_args")
    val CONID_FIELD_DESC = new org.apache.thrift.protocol.TField("conid", org.apache.thrift.protocol.TType.I32, 1: Short)

    val decoder: (org.apache.thrift.protocol.TProtocol) => DedupService.close_args = {
      _iprot =>
        // conid starts at 0, so a request without field 1, or with field 1 of the wrong type,
        // decodes as conid 0 instead of failing.
        var conid: Int = 0
        var _done = false

        _iprot.readStructBegin()
        while (!_done) {
          val _field = _iprot.readFieldBegin()
          if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
            _done = true
          } else {
            _field.id match {
              case 1 => { /* conid */
                _field.`type` match {
                  case org.apache.thrift.protocol.TType.I32 => {
                    conid = _iprot.readI32()
                  }
                  case _ => {
                    org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
                  }
                }
              }
              case _ =>
                org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
            }
            _iprot.readFieldEnd()
          }
        }
        _iprot.readStructEnd()
        new DedupService.close_args(
          conid = conid)
    }

    val encoder: (DedupService.close_args, org.apache.thrift.protocol.TProtocol) => Unit = { (_item, _oprot) =>
      _item.write(_oprot)
    }



  }

  object close_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.close_result] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("close_result")
    val NOTFOUND_FIELD_DESC = new org.apache.thrift.protocol.TField("notFound", org.apache.thrift.protocol.TType.STRUCT, 1: Short)

    val decoder: (org.apache.thrift.protocol.TProtocol) => DedupService.close_result = {
      _iprot =>
        // notFound starts as None and is set only when field 1 arrives as a STRUCT.
        var notFound: Option[SessionNotFound] = None
        var _done = false

        _iprot.readStructBegin()
        while (!_done) {
          val _field = _iprot.readFieldBegin()
          if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
            _done = true
          } else {
            _field.id match {
              case 1 => { /* notFound */
                _field.`type` match {
                  case org.apache.thrift.protocol.TType.STRUCT => {
                    notFound = Some(SessionNotFound.decoder(_iprot))
                  }
                  case _ => {
                    org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
                  }
                }
              }
              case _ =>
                org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
            }
            _iprot.readFieldEnd()
          }
        }
        _iprot.readStructEnd()
        new DedupService.close_result(
          notFound = notFound)
    }

    val encoder: (DedupService.close_result, org.apache.thrift.protocol.TProtocol) => Unit = { (_item, _oprot) =>
      _item.write(_oprot)
    }



  }

  object flushData_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.flushData_result] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("flushData_result")

    val decoder: (org.apache.thrift.protocol.TProtocol) => DedupService.flushData_result = { _iprot: org.apache.thrift.protocol.TProtocol =>
      var _field: org.apache.thrift.protocol.TField = null
      var _done = false
      _iprot.readStructBegin()
      while (!_done) {
        _field = _iprot.readFieldBegin()
        // Matches on type alone: STOP ends the loop, and any other field is skipped and then
        // closed with readFieldEnd.
        _field.`type` match {
          case org.apache.thrift.protocol.TType.STOP =>
            _done = true
          case _actualType =>
            org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _actualType)
            _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()

      new DedupService.flushData_result()
    }

    val encoder: (DedupService.flushData_result, org.apache.thrift.protocol.TProtocol) => Unit = { (_item: DedupService.flushData_result, _oproto: org.apache.thrift.protocol.TProtocol) =>
      _item.write(_oproto)
    }



  }

  object getObjectMetadata_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.getObjectMetadata_args] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("getObjectMetadata_args")
    val FILENAME_FIELD_DESC = new org.apache.thrift.protocol.TField("filename", org.apache.thrift.protocol.TType.STRING, 1)

    val decoder: (org.apache.thrift.protocol.TProtocol) => DedupService.getObjectMetadata_args = { _iprot: org.apache.thrift.protocol.TProtocol =>
      // filename stays null if field 1 is missing or is not a STRING.
      var filename: _root_.scala.Predef.String = null
      var _done = false
      _iprot.readStructBegin()
      while (!_done) {
        val _field = _iprot.readFieldBegin()
        _field.`type` match {
          case org.apache.thrift.protocol.TType.STOP =>
            _done = true
          case _ =>
            _field.id match {
              case 1 =>
                _field.`type` match {
                  case org.apache.thrift.protocol.TType.STRING =>
                    filename = _iprot.readString()
                  case _actualType =>
                    org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _actualType)
                }
              case _ =>
                org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
            }
            _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()

      new DedupService.getObjectMetadata_args(
        filename
      )
    }

    val encoder: (DedupService.getObjectMetadata_args, org.apache.thrift.protocol.TProtocol) => Unit = { (_item: DedupService.getObjectMetadata_args, _oproto: org.apache.thrift.protocol.TProtocol) =>
      _item.write(_oproto)
    }


  }

  object getObjectMetadata_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.getObjectMetadata_result] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("getObjectMetadata_result")
    val SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.STRUCT, 0)
    val NOTFOUND_FIELD_DESC = new org.apache.thrift.protocol.TField("notFound", org.apache.thrift.protocol.TType.STRUCT, 1)

    /**
     * Both fields are optional and independent: field 0 decodes as ObjectMetadata and field 1 as
     * ObjectNotFound. If the same id occurs twice, the later value replaces the earlier one.
     */
    val decoder: (org.apache.thrift.protocol.TProtocol) => DedupService.getObjectMetadata_result = { _iprot: org.apache.thrift.protocol.TProtocol =>
      var success: _root_.scala.Option[ObjectMetadata] = None
      var notFound: _root_.scala.Option[ObjectNotFound] = None
      var _done = false
      _iprot.readStructBegin()
      while (!_done) {
        val _field = _iprot.readFieldBegin()
        _field.`type` match {
          case org.apache.thrift.protocol.TType.STOP =>
            _done = true
          case _ =>
            _field.id match {
              case 0 =>
                _field.`type` match {
                  case org.apache.thrift.protocol.TType.STRUCT =>
                    success = _root_.scala.Some(i2.dedup.streaming.ObjectMetadata.decoder(_iprot))
                  case _actualType =>
                    org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _actualType)
                }
              case 1 =>
                _field.`type` match {
                  case org.apache.thrift.protocol.TType.STRUCT =>
                    notFound = _root_.scala.Some(i2.dedup.streaming.ObjectNotFound.decoder(_iprot))
                  case _actualType =>
                    org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _actualType)
                }
              case _ =>
                org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
            }
            _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()

      new DedupService.getObjectMetadata_result(
        success,
        notFound
      )
    }

    val encoder: (DedupService.getObjectMetadata_result, org.apache.thrift.protocol.TProtocol) => Unit = { (_item: DedupService.getObjectMetadata_result, _oproto: org.apache.thrift.protocol.TProtocol) =>
      _item.write(_oproto)
    }



  }

  object getRepoLabel_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.getRepoLabel_args] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("getRepoLabel_args")

    /**
     * No fields: each one is skipped by its type, and STOP ends the loop.
     */
    val decoder: (org.apache.thrift.protocol.TProtocol) => DedupService.getRepoLabel_args = { _iprot: org.apache.thrift.protocol.TProtocol =>
      var _done = false
      _iprot.readStructBegin()
      while (!_done) {
        val _field = _iprot.readFieldBegin()
        _field.`type` match {
          case org.apache.thrift.protocol.TType.STOP =>
            _done = true
          case _actualType =>
            org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _actualType)
            _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()

      new DedupService.getRepoLabel_args()
    }

    val encoder: (DedupService.getRepoLabel_args, org.apache.thrift.protocol.TProtocol) => Unit = { (_item: DedupService.getRepoLabel_args, _oproto: org.apache.thrift.protocol.TProtocol) =>
      _item.write(_oproto)
    }



  }

  import com.twitter.scrooge.ThriftStructCodec
  import org.apache.thrift.protocol._

  object getServerStatus_result extends ThriftStructCodec[DedupService.getServerStatus_result] {
    val STRUCT_DESC = new TStruct("getServerStatus_result")
    val SUCCESS_FIELD_DESC = new TField("success", TType.STRUCT, 0.toShort)

    /**
     * success starts as None and becomes Some only when field 0 arrives as a STRUCT that
     * ServerStatus.decoder can read.
     */
    val decoder: (TProtocol) => DedupService.getServerStatus_result = { _iprot: TProtocol =>
      var _field: TField = null
      var success: _root_.scala.Option[ServerStatus] = _root_.scala.None
      var _done = false
      _iprot.readStructBegin()
      while (!_done) {
        _field = _iprot.readFieldBegin()
        if (_field.`type` == TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case 0 => { // SUCCESS
              _field.`type` match {
                case TType.STRUCT => {
                  success = _root_.scala.Some(ServerStatus.decoder(_iprot))
                }
                case _ => {
                  // a field of the wrong type is skipped
                  TProtocolUtil.skip(_iprot, _field.`type`)
                }
              }
            }
            case _ => {
              TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()
      new DedupService.getServerStatus_result(
        success = success
      )
    }

    val encoder: (DedupService.getServerStatus_result, TProtocol) => Unit = { (_item, _oproto) =>
      _item.write(_oproto)
    }
  }

  import com.twitter.scrooge.ThriftStructCodec
  import org.apache.thrift.protocol._

  object getVersion_args extends ThriftStructCodec[DedupService.getVersion_args] {
    val STRUCT_DESC = new TStruct("getVersion_args")

    /**
     * Empty struct: each field up to STOP is skipped.
     */
    val decoder: (TProtocol) => DedupService.getVersion_args = { _iprot: TProtocol =>
      var _field: TField = null
      var _done = false
      _iprot.readStructBegin()
      while (!_done) {
        _field = _iprot.readFieldBegin()
        if (_field.`type` == TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case _ => {
              TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()
      new DedupService.getVersion_args(
      )
    }

    val encoder: (DedupService.getVersion_args, TProtocol) => Unit = { (_item, _oproto) =>
      _item.write(_oproto)
    }
  }

  import com.twitter.scrooge.ThriftStructCodec
  import org.apache.thrift.protocol._

  object getVersion_result extends ThriftStructCodec[DedupService.getVersion_result] {
    val STRUCT_DESC = new TStruct("getVersion_result")
    val SUCCESS_FIELD_DESC = new TField("success", TType.STRING, 0.toShort)

    /**
     * success becomes Some only for id 0 with type STRING; every other field leaves it as it was.
     */
    val decoder: (TProtocol) => DedupService.getVersion_result = { _iprot: TProtocol =>
      var _field: TField = null
      var success: _root_.scala.Option[String] = _root_.scala.None
      var _done = false
      _iprot.readStructBegin()
      while (!_done) {
        _field = _iprot.readFieldBegin()
        if (_field.`type` == TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case 0 => { // SUCCESS
              _field.`type` match {
                case TType.STRING => {
                  success = _root_.scala.Some(_iprot.readString())
                }
                case _ => {
                  // a field of the wrong type is skipped
                  TProtocolUtil.skip(_iprot, _field.`type`)
                }
              }
            }
            case _ => {
              TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()
      new DedupService.getVersion_result(
        success = success
      )
    }

    val encoder: (DedupService.getVersion_result, TProtocol) => Unit = { (_item, _oproto) =>
      _item.write(_oproto)
    }
  }

  import com.twitter.scrooge.ThriftStructCodec
  import org.apache.thrift.protocol._

  object kvClear_args extends ThriftStructCodec[DedupService.kvClear_args] {
    val STRUCT_DESC = new TStruct("kvClear_args")
    val KEY_FIELD_DESC = new TField("key", TType.STRING, 1.toShort)

    /**
     * key starts as null and stays null unless field 1 arrives as a STRING.
     */
    val decoder: (TProtocol) => DedupService.kvClear_args = { _iprot: TProtocol =>
      var _field: TField = null
      var key: String = null
      var _done = false
      _iprot.readStructBegin()
      while (!_done) {
        _field = _iprot.readFieldBegin()
        if (_field.`type` == TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case 1 => { // key
              _field.`type` match {
                case TType.STRING => {
                  key = _iprot.readString()
                }
                case _ => {
                  // a field of the wrong type is skipped
                  TProtocolUtil.skip(_iprot, _field.`type`)
                }
              }
            }
            case _ => {
              TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()
      new DedupService.kvClear_args(
        key = key
      )
    }

    val encoder: (DedupService.kvClear_args, TProtocol) => Unit = { (_item, _oproto) =>
      _item.write(_oproto)
    }
  }

  object kvClear_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.kvClear_result] with scala.Serializable {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("kvClear_result")

    val SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.STRUCT, 0)

    /**
     * decoder and encoder have inferred types; the lambda parameter types fix them as TProtocol =>
     * kvClear_result and (kvClear_result, TProtocol) => Unit.
     */
    val decoder = { (_iprot: org.apache.thrift.protocol.TProtocol) =>
      var _field: org.apache.thrift.protocol.TField = null
      var success: _root_.scala.Option[KvGetResult] = None
      var _done = false

      _iprot.readStructBegin()
      while (!_done) {
        _field = _iprot.readFieldBegin()
        if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case 0 =>
              _field.`type` match {
                case org.apache.thrift.protocol.TType.STRUCT =>
                  success = _root_.scala.Some(KvGetResult.decoder(_iprot))
                case _ =>
                  org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
              }
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()

      new DedupService.kvClear_result(
        success = success
      )
    }

    val encoder = { (_item: DedupService.kvClear_result, _oproto: org.apache.thrift.protocol.TProtocol) =>
      _item.write(_oproto)
    }


  }

  object kvGet_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.kvGet_args] with scala.Serializable {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("kvGet_args")

    val KEY_FIELD_DESC = new org.apache.thrift.protocol.TField("key", org.apache.thrift.protocol.TType.STRING, 1)

    /**
     * The key is read from string field 1, as for kvClear_args; it stays null when that field is
     * absent.
     */
    val decoder = { (_iprot: org.apache.thrift.protocol.TProtocol) =>
      var _field: org.apache.thrift.protocol.TField = null
      var key: String = null
      var _done = false

      _iprot.readStructBegin()
      while (!_done) {
        _field = _iprot.readFieldBegin()
        if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case 1 =>
              _field.`type` match {
                case org.apache.thrift.protocol.TType.STRING =>
                  key = _iprot.readString()
                case _ =>
                  org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
              }
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()
      new DedupService.kvGet_args(
        key = key
      )
    }

    val encoder = { (_item: DedupService.kvGet_args, _oproto: org.apache.thrift.protocol.TProtocol) =>
      _item.write(_oproto)
    }



  }

  object kvGet_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.kvGet_result] with scala.Serializable {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("kvGet_result")

    val SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.STRUCT, 0)

    /**
     * The KvGetResult reply is read from struct field 0; a reply without it decodes as success =
     * None.
     */
    val decoder = { (_iprot: org.apache.thrift.protocol.TProtocol) =>
      var _field: org.apache.thrift.protocol.TField = null
      var success: _root_.scala.Option[KvGetResult] = None
      var _done = false

      _iprot.readStructBegin()
      while (!_done) {
        _field = _iprot.readFieldBegin()
        if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case 0 =>
              _field.`type` match {
                case org.apache.thrift.protocol.TType.STRUCT =>
                  success = _root_.scala.Some(KvGetResult.decoder(_iprot))
                case _ =>
                  org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
              }
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()

      new DedupService.kvGet_result(
        success = success
      )
    }

    val encoder = { (_item: DedupService.kvGet_result, _oproto: org.apache.thrift.protocol.TProtocol) =>
      _item.write(_oproto)
    }



  }

  object kvListAll_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.kvListAll_args] with scala.Serializable {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("kvListAll_args")


    /**
     * Empty struct: each field up to STOP is skipped.
     */
    val decoder = { (_iprot: org.apache.thrift.protocol.TProtocol) =>
      var _field: org.apache.thrift.protocol.TField = null

      var _done = false

      _iprot.readStructBegin()
      while (!_done) {
        _field = _iprot.readFieldBegin()
        if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()

      new DedupService.kvListAll_args(
      )
    }

    val encoder = { (_item: DedupService.kvListAll_args, _oproto: org.apache.thrift.protocol.TProtocol) =>
      _item.write(_oproto)
    }




  }

  import com.twitter.scrooge.ThriftStructCodec
  import org.apache.thrift.protocol.{TField, TProtocol, TProtocolUtil, TStruct, TType}

  object kvListAll_result extends ThriftStructCodec[kvListAll_result] {
    val STRUCT_DESC = new TStruct("kvListAll_result")
    val SUCCESS_FIELD_DESC = new TField("success", TType.STRUCT, 0)

    /**
     * kvListAll_result here, without a prefix, is the nested case class, the same as
     * DedupService.kvListAll_result elsewhere.
     */
    val decoder: (TProtocol) => kvListAll_result = { (_iprot: TProtocol) =>
      var _field: TField = null
      var success: _root_.scala.Option[KvListResult] = _root_.scala.None
      var _done = false

      _iprot.readStructBegin()
      while (!_done) {
        _field = _iprot.readFieldBegin()
        if (_field.`type` == TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case 0 => {
              _field.`type` match {
                case TType.STRUCT => {
                  success = _root_.scala.Some(KvListResult.decoder(_iprot))
                }
                case _ => TProtocolUtil.skip(_iprot, _field.`type`)
              }
            }
            case _ =>
              TProtocolUtil.skip(_iprot, _field.`type`)
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()
      new kvListAll_result(success)
    }

    val encoder: (kvListAll_result, TProtocol) => Unit = { (_item: kvListAll_result, _oprot: TProtocol) =>
      _item.write(_oprot)
    }


  }

  import com.twitter.scrooge.ThriftStructCodec
  import org.apache.thrift.protocol.{TField, TProtocol, TProtocolUtil, TStruct, TType}

  object kvSet1_args extends ThriftStructCodec[kvSet1_args] {
    val STRUCT_DESC = new TStruct("kvSet1_args")
    val KEY_FIELD_DESC = new TField("key", TType.STRING, 1)
    /**
     * value is declared as TType.STRING although it holds bytes; Thrift binary shares the STRING
     * wire type, and the decoder reads it with readBinary.
     */
    val VALUE_FIELD_DESC = new TField("value", TType.STRING, 2)

    val decoder: (TProtocol) => kvSet1_args = { (_iprot: TProtocol) =>
      var _field: TField = null
      var key: _root_.scala.Predef.String = null
      var value: _root_.java.nio.ByteBuffer = null
      var _done = false

      _iprot.readStructBegin()
      while (!_done) {
        _field = _iprot.readFieldBegin()
        if (_field.`type` == TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case 1 => {
              _field.`type` match {
                case TType.STRING => {
                  key = _iprot.readString()
                }
                case _ => TProtocolUtil.skip(_iprot, _field.`type`)
              }
            }
            case 2 => {
              _field.`type` match {
                case TType.STRING => {
                  // readBinary returns the bytes as a ByteBuffer, which the iface receives
                  // unchanged through FinagledService.
                  value = _iprot.readBinary()
                }
                case _ => TProtocolUtil.skip(_iprot, _field.`type`)
              }
            }
            case _ =>
              TProtocolUtil.skip(_iprot, _field.`type`)
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()
      new kvSet1_args(key, value)
    }

    val encoder: (kvSet1_args, TProtocol) => Unit = { (_item: kvSet1_args, _oprot: TProtocol) =>
      _item.write(_oprot)
    }


  }

  import com.twitter.scrooge.ThriftStructCodec
  import org.apache.thrift.protocol.{TField, TProtocol, TProtocolUtil, TStruct, TType}

  object kvSet1_result extends ThriftStructCodec[kvSet1_result] {
    val STRUCT_DESC = new TStruct("kvSet1_result")

    /**
     * Empty reply struct: each field up to STOP is skipped.
     */
    val decoder: (TProtocol) => kvSet1_result = { (_iprot: TProtocol) =>
      var _field: TField = null
      var _done = false

      _iprot.readStructBegin()
      while (!_done) {
        _field = _iprot.readFieldBegin()
        if (_field.`type` == TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case _ =>
              TProtocolUtil.skip(_iprot, _field.`type`)
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()
      new kvSet1_result()
    }

    val encoder: (kvSet1_result, TProtocol) => Unit = { (_item: kvSet1_result, _oprot: TProtocol) =>
      _item.write(_oprot)
    }




  }

  import com.twitter.scrooge.ThriftStructCodec
  import org.apache.thrift.protocol.{TField, TProtocol, TProtocolUtil, TStruct, TType}

  object lastFsckSummary_args extends ThriftStructCodec[lastFsckSummary_args] {
    val STRUCT_DESC = new TStruct("lastFsckSummary_args")

    /**
     * Empty struct: each field up to STOP is skipped.
     */
    val decoder: (TProtocol) => lastFsckSummary_args = { (_iprot: TProtocol) =>
      var _field: TField = null
      var _done = false

      _iprot.readStructBegin()
      while (!_done) {
        _field = _iprot.readFieldBegin()
        if (_field.`type` == TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case _ =>
              TProtocolUtil.skip(_iprot, _field.`type`)
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()
      new lastFsckSummary_args()
    }

    val encoder: (lastFsckSummary_args, TProtocol) => Unit = { (_item: lastFsckSummary_args, _oprot: TProtocol) =>
      _item.write(_oprot)
    }




  }

  object listImages_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.listImages_result] with Serializable {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("listImages_result")
    val SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.LIST, 0)

    val decoder: (org.apache.thrift.protocol.TProtocol) => DedupService.listImages_result = { `_iprot` =>
      var success: _root_.scala.Option[_root_.scala.Seq[String]] = _root_.scala.None
      var _done = false
      `_iprot`.readStructBegin()
      while (!_done) {
        val _field = `_iprot`.readFieldBegin()
        if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case 0 => {
              _field.`type` match {
                case org.apache.thrift.protocol.TType.LIST => {
                  success = _root_.scala.Some({
                    // readListBegin returns the element type and the count; the count sizes the
                    // ArrayBuffer up front and bounds the loop. Example: a list of 3 gives
                    // _list.size 3, so strings are read for _i = 0, 1 and 2, and the loop stops at
                    // 3. The element type in the header is not checked; each element is read as a
                    // string.
                    val _list = `_iprot`.readListBegin()
                    val _rv = new _root_.scala.collection.mutable.ArrayBuffer[String](_list.size)
                    var _i = 0
                    while (_i < _list.size) {
                      _rv += {
                        `_iprot`.readString()
                      }
                      _i += 1
                    }
                    `_iprot`.readListEnd()
                    // toSeq gives the Seq[String] the result expects; an empty list yields Some of
                    // an empty Seq, not None.
                    _rv.toSeq
                  })
                }
                case _ => org.apache.thrift.protocol.TProtocolUtil.skip(`_iprot`, _field.`type`)
              }
            }
            case _ => org.apache.thrift.protocol.TProtocolUtil.skip(`_iprot`, _field.`type`)
          }
          `_iprot`.readFieldEnd()
        }
      }
      `_iprot`.readStructEnd()
      new DedupService.listImages_result(
        success = success
      )
    }

    val encoder: (DedupService.listImages_result, org.apache.thrift.protocol.TProtocol) => Unit = { (`_item`, `_oproto`) =>
      `_item`.write(`_oproto`)
    }


  }

  object makePhysicalSnapshotBlocking_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.makePhysicalSnapshotBlocking_args] with Serializable {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("makePhysicalSnapshotBlocking_args")
    val REQ_FIELD_DESC = new org.apache.thrift.protocol.TField("req", org.apache.thrift.protocol.TType.STRUCT, 1)

    val decoder: (org.apache.thrift.protocol.TProtocol) => DedupService.makePhysicalSnapshotBlocking_args = { `_iprot` =>
      // req stays null unless field 1 arrives as a STRUCT, in which case
      // RepositorySnapshotRequest.decoder reads the nested struct.
      var req: RepositorySnapshotRequest = null
      var _done = false
      `_iprot`.readStructBegin()
      while (!_done) {
        val _field = `_iprot`.readFieldBegin()
        if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case 1 => {
              _field.`type` match {
                case org.apache.thrift.protocol.TType.STRUCT => {
                  req = {
                    RepositorySnapshotRequest.decoder(`_iprot`)
                  }
                }
                case _ => org.apache.thrift.protocol.TProtocolUtil.skip(`_iprot`, _field.`type`)
              }
            }
            case _ => org.apache.thrift.protocol.TProtocolUtil.skip(`_iprot`, _field.`type`)
          }
          `_iprot`.readFieldEnd()
        }
      }
      `_iprot`.readStructEnd()
      new DedupService.makePhysicalSnapshotBlocking_args(
        req = req
      )
    }

    val encoder: (DedupService.makePhysicalSnapshotBlocking_args, org.apache.thrift.protocol.TProtocol) => Unit = { (`_item`, `_oproto`) =>
      `_item`.write(`_oproto`)
    }



  }

  object makePhysicalSnapshotBlocking_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.makePhysicalSnapshotBlocking_result] with Serializable {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("makePhysicalSnapshotBlocking_result")
    val SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.STRUCT, 0)

    val decoder: (org.apache.thrift.protocol.TProtocol) => DedupService.makePhysicalSnapshotBlocking_result = { `_iprot` =>
      // success becomes Some only when field 0 is a STRUCT that RepositorySnapshot.decoder reads.
      var success: _root_.scala.Option[RepositorySnapshot] = _root_.scala.None
      var _done = false
      `_iprot`.readStructBegin()
      while (!_done) {
        val _field = `_iprot`.readFieldBegin()
        if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case 0 => {
              _field.`type` match {
                case org.apache.thrift.protocol.TType.STRUCT => {
                  success = _root_.scala.Some({
                    RepositorySnapshot.decoder(`_iprot`)
                  })
                }
                case _ => org.apache.thrift.protocol.TProtocolUtil.skip(`_iprot`, _field.`type`)
              }
            }
            case _ => org.apache.thrift.protocol.TProtocolUtil.skip(`_iprot`, _field.`type`)
          }
          `_iprot`.readFieldEnd()
        }
      }
      `_iprot`.readStructEnd()
      new DedupService.makePhysicalSnapshotBlocking_result(
        success = success
      )
    }

    val encoder: (DedupService.makePhysicalSnapshotBlocking_result, org.apache.thrift.protocol.TProtocol) => Unit = { (`_item`, `_oproto`) =>
      `_item`.write(`_oproto`)
    }



  }

  object purgePages_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.purgePages_args] with Serializable {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("purgePages_args")

    /**
     * Empty struct: each field up to STOP is skipped.
     */
    val decoder: (org.apache.thrift.protocol.TProtocol) => DedupService.purgePages_args = { `_iprot` =>
      var _done = false
      `_iprot`.readStructBegin()
      while (!_done) {
        val _field = `_iprot`.readFieldBegin()
        if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case _ => org.apache.thrift.protocol.TProtocolUtil.skip(`_iprot`, _field.`type`)
          }
          `_iprot`.readFieldEnd()
        }
      }
      `_iprot`.readStructEnd()
      new DedupService.purgePages_args(
      )
    }

    val encoder: (DedupService.purgePages_args, org.apache.thrift.protocol.TProtocol) => Unit = { (`_item`, `_oproto`) =>
      `_item`.write(`_oproto`)
    }



  }

  import com.twitter.scrooge.ThriftStructCodec
  import org.apache.thrift.protocol._


  object purgePages_result extends ThriftStructCodec[DedupService.purgePages_result] {
    val STRUCT_DESC = new TStruct("purgePages_result")
    val SUCCESS_FIELD_DESC = new TField("success", TType.I32, 0)

    val decoder: TProtocol => DedupService.purgePages_result = { (_iprot: TProtocol) =>
      var _field: TField = null
      var success: _root_.scala.Option[Int] = _root_.scala.None
      var _done = false

      _iprot.readStructBegin()
      while (!_done) {
        _field = _iprot.readFieldBegin()
        if (_field.`type` == TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case 0 =>
              _field.`type` match {
                case TType.I32 =>
                  // A received 0 still becomes Some(0); only an absent or mistyped field 0 leaves
                  // success as None.
                  success = _root_.scala.Some(_iprot.readI32())
                case _ =>
                  TProtocolUtil.skip(_iprot, _field.`type`)
              }
            case _ =>
              TProtocolUtil.skip(_iprot, _field.`type`)
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()
      new DedupService.purgePages_result(
        success = success
      )
    }

    val encoder: (DedupService.purgePages_result, TProtocol) => Unit = { (_item: DedupService.purgePages_result, _oprot: TProtocol) =>
      _item.write(_oprot)
    }

  }

  import com.twitter.scrooge.ThriftStructCodec
  import org.apache.thrift.protocol._


  object recover_args extends ThriftStructCodec[DedupService.recover_args] {
    val STRUCT_DESC = new TStruct("recover_args")
    val CONID_FIELD_DESC = new TField("conid", TType.I32, 1)
    val HOWMANYBYTES_FIELD_DESC = new TField("howManyBytes", TType.I32, 2)

    val decoder: TProtocol => DedupService.recover_args = { (_iprot: TProtocol) =>
      var _field: TField = null
      // Both Ints start at 0, so a request missing field 1 or field 2 decodes with 0 in that
      // place.
      var conid: Int = 0
      var howManyBytes: Int = 0
      var _done = false

      _iprot.readStructBegin()
      while (!_done) {
        _field = _iprot.readFieldBegin()
        if (_field.`type` == TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case 1 =>
              _field.`type` match {
                case TType.I32 =>
                  conid = _iprot.readI32()
                case _ =>
                  TProtocolUtil.skip(_iprot, _field.`type`)
              }
            case 2 =>
              _field.`type` match {
                case TType.I32 =>
                  howManyBytes = _iprot.readI32()
                case _ =>
                  TProtocolUtil.skip(_iprot, _field.`type`)
              }
            case _ =>
              TProtocolUtil.skip(_iprot, _field.`type`)
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()

      new DedupService.recover_args(
        conid = conid,
        howManyBytes = howManyBytes
      )
    }

    val encoder: (DedupService.recover_args, TProtocol) => Unit = { (_item: DedupService.recover_args, _oprot: TProtocol) =>
      _item.write(_oprot)
    }

  }

  import com.twitter.scrooge.ThriftStructCodec
  import java.nio.ByteBuffer
  import org.apache.thrift.protocol._


  object recover_result extends ThriftStructCodec[DedupService.recover_result] {
    val STRUCT_DESC = new TStruct("recover_result")
    val SUCCESS_FIELD_DESC = new TField("success", TType.STRING, 0)
    val NOTFOUND_FIELD_DESC = new TField("notFound", TType.STRUCT, 1)
    /**
     * Field id 3, not 2, carries dataCorruptionException; write uses this same descriptor, so
     * encoding and decoding agree.
     */
    val DATACORRUPTIONEXCEPTION_FIELD_DESC = new TField("dataCorruptionException", TType.STRUCT, 3)

    val decoder: TProtocol => DedupService.recover_result = { (_iprot: TProtocol) =>
      var _field: TField = null
      var success: _root_.scala.Option[ByteBuffer] = _root_.scala.None
      var notFound: _root_.scala.Option[SessionNotFound] = _root_.scala.None
      var dataCorruptionException: _root_.scala.Option[DataCorruptionException] = _root_.scala.None
      var _done = false

      _iprot.readStructBegin()
      while (!_done) {
        _field = _iprot.readFieldBegin()
        if (_field.`type` == TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case 0 =>
              _field.`type` match {
                case TType.STRING =>
                  // The success bytes are read from a STRING-typed field with readBinary, matching
                  // the writeBinary in recover_result.write.
                  success = _root_.scala.Some(_iprot.readBinary())
                case _ =>
                  TProtocolUtil.skip(_iprot, _field.`type`)
              }
            case 1 =>
              _field.`type` match {
                case TType.STRUCT =>
                  notFound = _root_.scala.Some(SessionNotFound.decoder(_iprot))
                case _ =>
                  TProtocolUtil.skip(_iprot, _field.`type`)
              }
            case 3 =>
              _field.`type` match {
                case TType.STRUCT =>
                  dataCorruptionException = _root_.scala.Some(DataCorruptionException.decoder(_iprot))
                case _ =>
                  TProtocolUtil.skip(_iprot, _field.`type`)
              }
            case _ =>
              TProtocolUtil.skip(_iprot, _field.`type`)
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()
      new DedupService.recover_result(
        success = success,
        notFound = notFound,
        dataCorruptionException = dataCorruptionException
      )
    }

    val encoder: (DedupService.recover_result, TProtocol) => Unit = { (_item: DedupService.recover_result, _oprot: TProtocol) =>
      _item.write(_oprot)
    }

  }

  import com.twitter.scrooge.ThriftStructCodec
  import org.apache.thrift.protocol._


  object rewind_args extends ThriftStructCodec[DedupService.rewind_args] {
    val STRUCT_DESC = new TStruct("rewind_args")
    val CONID_FIELD_DESC = new TField("conid", TType.I32, 1)

    val decoder: TProtocol => DedupService.rewind_args = { (_iprot: TProtocol) =>
      var _field: TField = null
      // conid defaults to 0 when field 1 is absent or not an I32.
      var conid: Int = 0
      var _done = false

      _iprot.readStructBegin()
      while (!_done) {
        _field = _iprot.readFieldBegin()
        if (_field.`type` == TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case 1 =>
              _field.`type` match {
                case TType.I32 =>
                  conid = _iprot.readI32()
                case _ =>
                  TProtocolUtil.skip(_iprot, _field.`type`)
              }
            case _ =>
              TProtocolUtil.skip(_iprot, _field.`type`)
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()

      new DedupService.rewind_args(
        conid = conid
      )
    }

    val encoder: (DedupService.rewind_args, TProtocol) => Unit = { (_item: DedupService.rewind_args, _oprot: TProtocol) =>
      _item.write(_oprot)
    }

  }

  object startDedup_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.startDedup_result] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("startDedup_result")
    val SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.I32, 0)
    val TOOMANYSESSIONS_FIELD_DESC = new org.apache.thrift.protocol.TField("tooManySessions", org.apache.thrift.protocol.TType.STRUCT, 1)

    val decoder: (org.apache.thrift.protocol.TProtocol => DedupService.startDedup_result) = (iprot: org.apache.thrift.protocol.TProtocol) => {
      var _done = false
      var `success`: Option[Int] = None
      var `tooManySessions`: Option[TooManySessionsException] = None

      iprot.readStructBegin()
      while (!_done) {
        val field = iprot.readFieldBegin()
        if (field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          field.id match {
            case 0 =>
              `success` = {
                if (field.`type` == org.apache.thrift.protocol.TType.I32) {
                  Some(iprot.readI32())
                } else {
                  org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
                  `success`
                }
              }
            case 1 =>
              `tooManySessions` = {
                if (field.`type` == org.apache.thrift.protocol.TType.STRUCT) {
                  Some(TooManySessionsException.decoder(iprot))
                } else {
                  org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
                  `tooManySessions`
                }
              }
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
          }
          iprot.readFieldEnd()
        }
      }
      iprot.readStructEnd()

      new DedupService.startDedup_result(
        `success`,
        `tooManySessions`
      )
    }

    val encoder: (DedupService.startDedup_result, org.apache.thrift.protocol.TProtocol) => Unit = (_item: DedupService.startDedup_result, oprot: org.apache.thrift.protocol.TProtocol) => { _item.write(oprot) } 



  }

  object startFsck_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.startFsck_args]{
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("startFsck_args")
    val REQUEST_FIELD_DESC = new org.apache.thrift.protocol.TField("request", org.apache.thrift.protocol.TType.STRUCT, 1)

    val decoder: (org.apache.thrift.protocol.TProtocol => DedupService.startFsck_args) = (iprot: org.apache.thrift.protocol.TProtocol) => {
      var _done = false
      var `request`: FsckRequest = null

      iprot.readStructBegin()
      while (!_done) {
        val field = iprot.readFieldBegin()
        if (field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          field.id match {
            case 1 =>
              `request` = {
                // A request field of another type is skipped and request keeps its previous value,
                // which is null if none was read.
                if (field.`type` == org.apache.thrift.protocol.TType.STRUCT) {
                  FsckRequest.decoder(iprot)
                } else {
                  org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
                  `request`
                }
              }
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
          }
          iprot.readFieldEnd()
        }
      }
      iprot.readStructEnd()

      new DedupService.startFsck_args(
        `request`
      )
    }

    val encoder: (DedupService.startFsck_args, org.apache.thrift.protocol.TProtocol) => Unit = (_item: DedupService.startFsck_args, oprot: org.apache.thrift.protocol.TProtocol) => { _item.write(oprot) } 



  }

  object startFsck_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.startFsck_result]{
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("startFsck_result")

    /**
     * Empty reply struct, decoded as startFsck_result() after any fields are skipped.
     */
    val decoder: (org.apache.thrift.protocol.TProtocol => DedupService.startFsck_result) = (iprot: org.apache.thrift.protocol.TProtocol) => {
      var _done = false

      iprot.readStructBegin()
      while (!_done) {
        val field = iprot.readFieldBegin()
        if (field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          // the struct has no fields, so every field read is skipped
          field.id match {
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
          }
          iprot.readFieldEnd()
        }
      }
      iprot.readStructEnd()

      new DedupService.startFsck_result(
      )
    }

    val encoder: (DedupService.startFsck_result, org.apache.thrift.protocol.TProtocol) => Unit = (_item: DedupService.startFsck_result, oprot: org.apache.thrift.protocol.TProtocol) => { _item.write(oprot) } 



  }

  object startFullGc_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.startFullGc_args]{
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("startFullGc_args")

    /**
     * Returns startFullGc_args() once STOP is reached.
     */
    val decoder: (org.apache.thrift.protocol.TProtocol => DedupService.startFullGc_args) = (iprot: org.apache.thrift.protocol.TProtocol) => {
      var _done = false

      iprot.readStructBegin()
      while (!_done) {
        val field = iprot.readFieldBegin()
        if (field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          // the struct has no fields, so every field read is skipped
          field.id match {
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
          }
          iprot.readFieldEnd()
        }
      }
      iprot.readStructEnd()

      new DedupService.startFullGc_args(
      )
    }

    val encoder: (DedupService.startFullGc_args, org.apache.thrift.protocol.TProtocol) => Unit = (_item: DedupService.startFullGc_args, oprot: org.apache.thrift.protocol.TProtocol) => { _item.write(oprot) } 



  }

  object startFullGc_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.startFullGc_result] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("startFullGc_result")
    val SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.BOOL, 0)

    /**
     * success is filled only when id 0 arrives as BOOL; the result is built with the fully
     * qualified class name, which names the same nested class.
     */
    val decoder = { (_iprot: org.apache.thrift.protocol.TProtocol) =>
      var success: _root_.scala.Option[Boolean] = _root_.scala.None
      var _done = false

      _iprot.readStructBegin()
      while (!_done) {
        val _field = _iprot.readFieldBegin()
        if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case 0 => { /* success */
              _field.`type` match {
                case org.apache.thrift.protocol.TType.BOOL => {
                  success = _root_.scala.Some(_iprot.readBool())
                }
                // a success field of another type is skipped
                case _ => org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
              }
            }
            case _ => org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()

      new _root_.i2.dedup.streaming.DedupService.startFullGc_result(
        success = success
      )
    }

    val encoder = { (_item: DedupService.startFullGc_result, _oproto: org.apache.thrift.protocol.TProtocol) =>
      _item.write(_oproto)
    }



  }

  object startGc_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.startGc_args] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("startGc_args")

    /**
     * Empty struct: each field up to STOP is skipped.
     */
    val decoder = { (_iprot: org.apache.thrift.protocol.TProtocol) =>
      var _done = false

      _iprot.readStructBegin()
      while (!_done) {
        val _field = _iprot.readFieldBegin()
        if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case _ => org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()

      new _root_.i2.dedup.streaming.DedupService.startGc_args(
      )
    }

    val encoder = { (_item: DedupService.startGc_args, _oproto: org.apache.thrift.protocol.TProtocol) =>
      _item.write(_oproto)
    }



  }

  object startGc_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.startGc_result] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("startGc_result")
    val SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.BOOL, 0)

    /**
     * Same layout as startFullGc_result: a BOOL in field 0 becomes Some, and anything else leaves
     * None.
     */
    val decoder = { (_iprot: org.apache.thrift.protocol.TProtocol) =>
      var success: _root_.scala.Option[Boolean] = _root_.scala.None
      var _done = false

      _iprot.readStructBegin()
      while (!_done) {
        val _field = _iprot.readFieldBegin()
        if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case 0 => { /* success */
              _field.`type` match {
                case org.apache.thrift.protocol.TType.BOOL => {
                  success = _root_.scala.Some(_iprot.readBool())
                }
                // a success field of another type is skipped
                case _ => org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
              }
            }
            case _ => org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()

      new _root_.i2.dedup.streaming.DedupService.startGc_result(
        success = success
      )
    }

    val encoder = { (_item: DedupService.startGc_result, _oproto: org.apache.thrift.protocol.TProtocol) =>
      _item.write(_oproto)
    }



  }

  object startPageLevelGc_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.startPageLevelGc_args] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("startPageLevelGc_args")

    /**
     * Empty struct: each field up to STOP is skipped.
     */
    val decoder = { (_iprot: org.apache.thrift.protocol.TProtocol) =>
      var _done = false

      _iprot.readStructBegin()
      while (!_done) {
        val _field = _iprot.readFieldBegin()
        if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case _ => org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()

      new _root_.i2.dedup.streaming.DedupService.startPageLevelGc_args(
      )
    }

    val encoder = { (_item: DedupService.startPageLevelGc_args, _oproto: org.apache.thrift.protocol.TProtocol) =>
      _item.write(_oproto)
    }



  }

  object startPageLevelGc_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.startPageLevelGc_result] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("startPageLevelGc_result")
    val SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.BOOL, 0)

    /**
     * The val _field declared inside the loop shadows the outer var _field, so the loop reads into
     * the inner one.
     */
    val decoder = { (_iprot: org.apache.thrift.protocol.TProtocol) =>
      var _field: org.apache.thrift.protocol.TField = null
      var success: Option[Boolean] = None
      var _done = false

      _iprot.readStructBegin()
      while (!_done) {
        val _field = _iprot.readFieldBegin()
        if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case 0 => { /* success */
              _field.`type` match {
                case org.apache.thrift.protocol.TType.BOOL => {
                  success = Some(_iprot.readBool())
                }
                case _ => org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
              }
            }
            case _ => org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()

      new DedupService.startPageLevelGc_result(
        success = success
      )
    }

    val encoder = { (_item: DedupService.startPageLevelGc_result, _oproto: org.apache.thrift.protocol.TProtocol) =>
      _item.write(_oproto)
    }


  }

  object startPageReaperGc_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.startPageReaperGc_args] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("startPageReaperGc_args")


    /**
     * Empty struct: each field up to STOP is skipped.
     */
    val decoder = { (_iprot: org.apache.thrift.protocol.TProtocol) =>
      var _field: org.apache.thrift.protocol.TField = null
      var _done = false

      _iprot.readStructBegin()
      while (!_done) {
        val _field = _iprot.readFieldBegin()
        if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case _ => org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()

      new DedupService.startPageReaperGc_args(
      )
    }

    val encoder = { (_item: DedupService.startPageReaperGc_args, _oproto: org.apache.thrift.protocol.TProtocol) =>
      _item.write(_oproto)
    }



  }

  object startPageReaperGc_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.startPageReaperGc_result] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("startPageReaperGc_result")
    val SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.BOOL, 0)

    /**
     * A BOOL in field 0 becomes Some(value); a missing field leaves None, which the client reports
     * through missingResult.
     */
    val decoder = { (_iprot: org.apache.thrift.protocol.TProtocol) =>
      var _field: org.apache.thrift.protocol.TField = null
      var success: Option[Boolean] = None
      var _done = false

      _iprot.readStructBegin()
      while (!_done) {
        val _field = _iprot.readFieldBegin()
        if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case 0 => { /* success */
              _field.`type` match {
                case org.apache.thrift.protocol.TType.BOOL => {
                  success = Some(_iprot.readBool())
                }
                case _ => org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
              }
            }
            case _ => org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()

      new DedupService.startPageReaperGc_result(
        success = success
      )
    }

    val encoder = { (_item: DedupService.startPageReaperGc_result, _oproto: org.apache.thrift.protocol.TProtocol) =>
      _item.write(_oproto)
    }


  }

  object startRecover_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.startRecover_args] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("startRecover_args")
    val FILENAME_FIELD_DESC = new org.apache.thrift.protocol.TField("filename", org.apache.thrift.protocol.TType.STRING, 1)

    /**
     * filename stays null unless field 1 arrives as a STRING.
     */
    val decoder = { (_iprot: org.apache.thrift.protocol.TProtocol) =>
      var _field: org.apache.thrift.protocol.TField = null
      var filename: String = null
      var _done = false

      _iprot.readStructBegin()
      while (!_done) {
        val _field = _iprot.readFieldBegin()
        if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case 1 => { /* filename */
              _field.`type` match {
                case org.apache.thrift.protocol.TType.STRING => {
                  filename = _iprot.readString()
                }
                case _ => org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
              }
            }
            case _ => org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()

      new DedupService.startRecover_args(
        filename = filename
      )
    }

    val encoder = { (_item: DedupService.startRecover_args, _oproto: org.apache.thrift.protocol.TProtocol) =>
      _item.write(_oproto)
    }

  }

  object startRecover_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.startRecover_result] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("startRecover_result")
    val SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.I32, 0)
    val TOOMANYSESSIONS_FIELD_DESC = new org.apache.thrift.protocol.TField("tooManySessions", org.apache.thrift.protocol.TType.STRUCT, 1)
    val NOTFOUND_FIELD_DESC = new org.apache.thrift.protocol.TField("notFound", org.apache.thrift.protocol.TType.STRUCT, 2)
    val CHUNKNOTFOUND_FIELD_DESC = new org.apache.thrift.protocol.TField("chunkNotFound", org.apache.thrift.protocol.TType.STRUCT, 3)
    /**
     * The ids are 0, 1, 2, 3 and 5; a field with id 4 matches no case and is skipped.
     */
    val DATACORRUPTIONEXCEPTION_FIELD_DESC = new org.apache.thrift.protocol.TField("dataCorruptionException", org.apache.thrift.protocol.TType.STRUCT, 5)

    // Unknown fields and fields of an unexpected type are skipped.
    val decoder: org.apache.thrift.protocol.TProtocol => DedupService.startRecover_result = { (_iprot: org.apache.thrift.protocol.TProtocol) =>
      var success: _root_.scala.Option[Int] = _root_.scala.None
      var tooManySessions: _root_.scala.Option[TooManySessionsException] = _root_.scala.None
      var notFound: _root_.scala.Option[ObjectNotFound] = _root_.scala.None
      var chunkNotFound: _root_.scala.Option[ChunkNotFoundException] = _root_.scala.None
      var dataCorruptionException: _root_.scala.Option[DataCorruptionException] = _root_.scala.None
      var _done = false

      _iprot.readStructBegin()
      while (!_done) {
        val _field = _iprot.readFieldBegin()
        _field.`type` match {
          case org.apache.thrift.protocol.TType.STOP =>
            _done = true
          case _ =>
            _field.id match {
              case 0 => {
                /* SUCCESS_FIELD_DESC */
                _field.`type` match {
                  case org.apache.thrift.protocol.TType.I32 => {
                    success = _root_.scala.Some(_iprot.readI32())
                  }
                  case _ =>
                    org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
                }
              }
              case 1 => {
                /* TOOMANYSESSIONS_FIELD_DESC */
                _field.`type` match {
                  case org.apache.thrift.protocol.TType.STRUCT => {
                    tooManySessions = _root_.scala.Some(TooManySessionsException.decoder(_iprot))
                  }
                  case _ =>
                    org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
                }
              }
              case 2 => {
                /* NOTFOUND_FIELD_DESC */
                _field.`type` match {
                  case org.apache.thrift.protocol.TType.STRUCT => {
                    notFound = _root_.scala.Some(ObjectNotFound.decoder(_iprot))
                  }
                  case _ =>
                    org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
                }
              }
              case 3 => {
                /* CHUNKNOTFOUND_FIELD_DESC */
                _field.`type` match {
                  case org.apache.thrift.protocol.TType.STRUCT => {
                    chunkNotFound = _root_.scala.Some(ChunkNotFoundException.decoder(_iprot))
                  }
                  case _ =>
                    org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
                }
              }
              case 5 => {
                /* DATACORRUPTIONEXCEPTION_FIELD_DESC */
                _field.`type` match {
                  case org.apache.thrift.protocol.TType.STRUCT => {
                    dataCorruptionException = _root_.scala.Some(DataCorruptionException.decoder(_iprot))
                  }
                  case _ =>
                    org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
                }
              }
              case _ =>
                org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
            }
            _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()
      new DedupService.startRecover_result(
        success,
        tooManySessions,
        notFound,
        chunkNotFound,
        dataCorruptionException
      )
    }

    val encoder: (DedupService.startRecover_result, org.apache.thrift.protocol.TProtocol) => Unit = { (_item: DedupService.startRecover_result, _oproto: org.apache.thrift.protocol.TProtocol) => _item.write(_oproto) }
  }

  object stopFsck_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.stopFsck_args] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("stopFsck_args")

    // The struct has no fields; everything up to STOP is skipped.
    val decoder: org.apache.thrift.protocol.TProtocol => DedupService.stopFsck_args = { (_iprot: org.apache.thrift.protocol.TProtocol) =>
      var _done = false

      _iprot.readStructBegin()
      while (!_done) {
        val _field = _iprot.readFieldBegin()
        _field.`type` match {
          case org.apache.thrift.protocol.TType.STOP =>
            _done = true
          case _ =>
            _field.id match {
              case _ =>
                org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
            }
            _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()
      new DedupService.stopFsck_args(
      )
    }

    /**
     * Delegates to stopFsck_args.write, which writes only the STOP marker.
     */
    val encoder: (DedupService.stopFsck_args, org.apache.thrift.protocol.TProtocol) => Unit = { (_item: DedupService.stopFsck_args, _oproto: org.apache.thrift.protocol.TProtocol) => _item.write(_oproto) }
  }

  object stopFsck_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.stopFsck_result] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("stopFsck_result")

    // The struct has no fields; everything up to STOP is skipped.
    val decoder: org.apache.thrift.protocol.TProtocol => DedupService.stopFsck_result = { (_iprot: org.apache.thrift.protocol.TProtocol) =>
      var _done = false

      _iprot.readStructBegin()
      while (!_done) {
        val _field = _iprot.readFieldBegin()
        _field.`type` match {
          case org.apache.thrift.protocol.TType.STOP =>
            _done = true
          case _ =>
            _field.id match {
              case _ =>
                org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
            }
            _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()
      new DedupService.stopFsck_result(
      )
    }

    /**
     * Delegates to stopFsck_result.write, which writes only the STOP marker.
     */
    val encoder: (DedupService.stopFsck_result, org.apache.thrift.protocol.TProtocol) => Unit = { (_item: DedupService.stopFsck_result, _oproto: org.apache.thrift.protocol.TProtocol) => _item.write(_oproto) }
  }

  object stopGc_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.stopGc_args] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("stopGc_args")

    // The struct has no fields; everything up to STOP is skipped.
    val decoder: org.apache.thrift.protocol.TProtocol => DedupService.stopGc_args = { (_iprot: org.apache.thrift.protocol.TProtocol) =>
      var _done = false

      _iprot.readStructBegin()
      while (!_done) {
        val _field = _iprot.readFieldBegin()
        _field.`type` match {
          case org.apache.thrift.protocol.TType.STOP =>
            _done = true
          case _ =>
            _field.id match {
              case _ =>
                org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
            }
            _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()
      new DedupService.stopGc_args(
      )
    }

    /**
     * Delegates to stopGc_args.write, which writes only the STOP marker.
     */
    val encoder: (DedupService.stopGc_args, org.apache.thrift.protocol.TProtocol) => Unit = { (_item: DedupService.stopGc_args, _oproto: org.apache.thrift.protocol.TProtocol) => _item.write(_oproto) }
  }

  object stopGc_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.stopGc_result] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("stopGc_result")
    val SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.BOOL, 0)

    /**
     * success starts as None and is filled only by a BOOL in field 0.
     */
    val decoder = { _iprot: org.apache.thrift.protocol.TProtocol =>
      var _field: org.apache.thrift.protocol.TField = null
      var success: Option[Boolean] = None
      var _done = false

      _iprot.readStructBegin()
      while (!_done) {
        _field = _iprot.readFieldBegin()
        if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case 0 => { /* success */
              _field.`type` match {
                case org.apache.thrift.protocol.TType.BOOL => {
                  success = Some(_iprot.readBool())
                }
                case _ => {
                  org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
                }
              }
            }
            case _ => {
              org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()
      new DedupService.stopGc_result(success)
    }

    val encoder = { (_item: DedupService.stopGc_result, _oproto: org.apache.thrift.protocol.TProtocol) => _item.write(_oproto) }

  }

  object stopService_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.stopService_args] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("stopService_args")

    /**
     * Empty struct: each field up to STOP is skipped.
     */
    val decoder = { _iprot: org.apache.thrift.protocol.TProtocol =>
      var _field: org.apache.thrift.protocol.TField = null
      var _done = false

      _iprot.readStructBegin()
      while (!_done) {
        _field = _iprot.readFieldBegin()
        if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case _ => {
              org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()
      new DedupService.stopService_args()
    }

    val encoder = { (_item: DedupService.stopService_args, _oproto: org.apache.thrift.protocol.TProtocol) => _item.write(_oproto) }

  }

  object stopService_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.stopService_result] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("stopService_result")

    /**
     * Empty reply struct: each field up to STOP is skipped.
     */
    val decoder = { _iprot: org.apache.thrift.protocol.TProtocol =>
      var _field: org.apache.thrift.protocol.TField = null
      var _done = false

      _iprot.readStructBegin()
      while (!_done) {
        _field = _iprot.readFieldBegin()
        if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case _ => {
              org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()
      new DedupService.stopService_result()
    }

    val encoder = { (_item: DedupService.stopService_result, _oproto: org.apache.thrift.protocol.TProtocol) => _item.write(_oproto) }

  }

  object testHashes_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.testHashes_args] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("testHashes_args")
    val CONID_FIELD_DESC = new org.apache.thrift.protocol.TField("conid", org.apache.thrift.protocol.TType.I32, 1)
    val HASHES_FIELD_DESC = new org.apache.thrift.protocol.TField("hashes", org.apache.thrift.protocol.TType.STRING, 2)

    /**
     * conid defaults to 0 and hashes to null; each is set only when its id arrives with the
     * expected type, I32 for field 1 and STRING (binary) for field 2.
     */
    val decoder = { _iprot: org.apache.thrift.protocol.TProtocol =>
      var _field: org.apache.thrift.protocol.TField = null
      var conid: Int = 0
      var hashes: java.nio.ByteBuffer = null
      var _done = false

      _iprot.readStructBegin()
      while (!_done) {
        _field = _iprot.readFieldBegin()
        if (_field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case 1 => { /* conid */
              _field.`type` match {
                case org.apache.thrift.protocol.TType.I32 => {
                  conid = _iprot.readI32()
                }
                case _ => {
                  org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
                }
              }
            }
            case 2 => { /* hashes */
              _field.`type` match {
                case org.apache.thrift.protocol.TType.STRING => {
                  hashes = _iprot.readBinary()
                }
                case _ => {
                  org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
                }
              }
            }
            case _ => {
              org.apache.thrift.protocol.TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()
      new DedupService.testHashes_args(
        conid,
        hashes
      )
    }

    val encoder = { (_item: DedupService.testHashes_args, _oproto: org.apache.thrift.protocol.TProtocol) => _item.write(_oproto) }

  }

  import java.nio.ByteBuffer
  import com.twitter.scrooge.ThriftStructCodec
  import org.apache.thrift.protocol._

  object testHashes_result extends ThriftStructCodec[DedupService.testHashes_result] {
    val STRUCT_DESC = new TStruct("testHashes_result")
    val SUCCESS_FIELD_DESC = new TField("success", TType.STRING, 0)
    val NOTFOUND_FIELD_DESC = new TField("notFound", TType.STRUCT, 1)

    /**
     * success is read as binary from field 0 and notFound as SessionNotFound from field 1; each
     * stays None when absent.
     */
    val decoder = { (_iprot: TProtocol) =>
      var success: Option[ByteBuffer] = None
      var notFound: Option[SessionNotFound] = None
      var _done = false
      _iprot.readStructBegin()
      while (!_done) {
        val _field = _iprot.readFieldBegin()
        if (_field.`type` == TType.STOP) {
          _done = true
        } else {
          _field.id match {
            case 0 => {
              _field.`type` match {
                case TType.STRING => {
                  success = Some(_iprot.readBinary())
                }
                // Unexpected wire type: skip the value
                case _actualType => TProtocolUtil.skip(_iprot, _actualType)
              }
            }
            case 1 => {
              _field.`type` match {
                case TType.STRUCT => {
                  notFound = Some(SessionNotFound.decoder(_iprot))
                }
                case _actualType => TProtocolUtil.skip(_iprot, _actualType)
              }
            }
            case _ => TProtocolUtil.skip(_iprot, _field.`type`)
          }
          _iprot.readFieldEnd()
        }
      }
      _iprot.readStructEnd()
      new DedupService.testHashes_result(
        success = success,
        notFound = notFound
      )
    }

    val encoder = { (_item: DedupService.testHashes_result, _oproto: TProtocol) => _item.write(_oproto) }



  }

  object skip_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.skip_args] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("skip_args")
    val CONID_FIELD_DESC = new org.apache.thrift.protocol.TField("conid", org.apache.thrift.protocol.TType.I32, 1)
    val SKIPBYTES_FIELD_DESC = new org.apache.thrift.protocol.TField("skipBytes", org.apache.thrift.protocol.TType.I64, 2)

    val decoder: (org.apache.thrift.protocol.TProtocol => DedupService.skip_args) = (iprot: org.apache.thrift.protocol.TProtocol) => {
      var _done = false
      var `conid`: Int = 0
      var `skipBytes`: Long = 0L
      iprot.readStructBegin()
      while (!_done) {
        val field = iprot.readFieldBegin()
        if (field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          field.id match {
            // The guards combine id and type in one case, so a field 1 that is not an I32 falls
            // through to the default case.
            case 1 if field.`type` == org.apache.thrift.protocol.TType.I32 =>
              `conid` = iprot.readI32()
            case 2 if field.`type` == org.apache.thrift.protocol.TType.I64 =>
              `skipBytes` = iprot.readI64()
            // Unknown ids and wrong wire types are skipped, as in the other codecs.
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
          }
          iprot.readFieldEnd()
        }
      }
      iprot.readStructEnd()
      // conid defaults to 0 and skipBytes to 0L when their fields are missing.
      new DedupService.skip_args(`conid`, `skipBytes`)
    }

    val encoder: (DedupService.skip_args, org.apache.thrift.protocol.TProtocol) => Unit = (_item: DedupService.skip_args, oprot: org.apache.thrift.protocol.TProtocol) => { _item.write(oprot) }
  }

  object append_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.append_args] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("append_args")
    val CONID_FIELD_DESC = new org.apache.thrift.protocol.TField("conid", org.apache.thrift.protocol.TType.I32, 1)
    val DATA_FIELD_DESC = new org.apache.thrift.protocol.TField("data", org.apache.thrift.protocol.TType.STRING, 2)

    val decoder: (org.apache.thrift.protocol.TProtocol => DedupService.append_args) = (iprot: org.apache.thrift.protocol.TProtocol) => {
      var _done = false
      var `conid`: Int = 0
      var `data`: java.nio.ByteBuffer = null
      iprot.readStructBegin()
      while (!_done) {
        val field = iprot.readFieldBegin()
        if (field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          field.id match {
            case 1 if field.`type` == org.apache.thrift.protocol.TType.I32 =>
              `conid` = iprot.readI32()
            case 2 if field.`type` == org.apache.thrift.protocol.TType.STRING =>
              `data` = iprot.readBinary()
            // Unknown ids and wrong wire types are skipped, as in the other codecs.
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
          }
          iprot.readFieldEnd()
        }
      }
      iprot.readStructEnd()
      // data is null when field 2 was absent or not a STRING.
      new DedupService.append_args(`conid`, `data`)
    }

    val encoder: (DedupService.append_args, org.apache.thrift.protocol.TProtocol) => Unit = (_item: DedupService.append_args, oprot: org.apache.thrift.protocol.TProtocol) => { _item.write(oprot) }
  }

  object skip_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.skip_result] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("skip_result")
    val NOTFOUND_FIELD_DESC = new org.apache.thrift.protocol.TField("notFound", org.apache.thrift.protocol.TType.STRUCT, 1)

    val decoder: (org.apache.thrift.protocol.TProtocol => DedupService.skip_result) = (iprot: org.apache.thrift.protocol.TProtocol) => {
      var _done = false
      var `notFound`: Option[SessionNotFound] = None
      iprot.readStructBegin()
      while (!_done) {
        val field = iprot.readFieldBegin()
        if (field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          field.id match {
            case 1 if field.`type` == org.apache.thrift.protocol.TType.STRUCT =>
              `notFound` = Some(SessionNotFound.decoder(iprot))
            // Unknown ids and wrong wire types are skipped, as in the other codecs.
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
          }
          iprot.readFieldEnd()
        }
      }
      iprot.readStructEnd()
      // notFound is None unless field 1 arrived as a STRUCT.
      new DedupService.skip_result(`notFound`)
    }

    val encoder: (DedupService.skip_result, org.apache.thrift.protocol.TProtocol) => Unit = (_item: DedupService.skip_result, oprot: org.apache.thrift.protocol.TProtocol) => { _item.write(oprot) }
  }

  object rewind_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.rewind_result] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("rewind_result")
    val NOTFOUND_FIELD_DESC = new org.apache.thrift.protocol.TField("notFound", org.apache.thrift.protocol.TType.STRUCT, 1)

    val decoder: (org.apache.thrift.protocol.TProtocol => DedupService.rewind_result) = (iprot: org.apache.thrift.protocol.TProtocol) => {
      var _done = false
      var `notFound`: Option[SessionNotFound] = None
      iprot.readStructBegin()
      while (!_done) {
        val field = iprot.readFieldBegin()
        if (field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          field.id match {
            case 1 if field.`type` == org.apache.thrift.protocol.TType.STRUCT =>
              `notFound` = Some(SessionNotFound.decoder(iprot))
            // Unknown ids and wrong wire types are skipped, as in the other codecs.
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
          }
          iprot.readFieldEnd()
        }
      }
      iprot.readStructEnd()
      // notFound is None unless field 1 arrived as a STRUCT.
      new DedupService.rewind_result(`notFound`)
    }

    val encoder: (DedupService.rewind_result, org.apache.thrift.protocol.TProtocol) => Unit = (_item: DedupService.rewind_result, oprot: org.apache.thrift.protocol.TProtocol) => { _item.write(oprot) }
  }

  object flushData_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.flushData_args] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("flushData_args")

    val decoder: (org.apache.thrift.protocol.TProtocol => DedupService.flushData_args) = (iprot: org.apache.thrift.protocol.TProtocol) => {
      var _done = false
      iprot.readStructBegin()
      while (!_done) {
        val field = iprot.readFieldBegin()
        if (field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          field.id match {
            // Unknown ids and wrong wire types are skipped, as in the other codecs.
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
          }
          iprot.readFieldEnd()
        }
      }
      iprot.readStructEnd()
      // No fields are kept; the args are always the empty flushData_args().
      new DedupService.flushData_args()
    }

    val encoder: (DedupService.flushData_args, org.apache.thrift.protocol.TProtocol) => Unit = (_item: DedupService.flushData_args, oprot: org.apache.thrift.protocol.TProtocol) => { _item.write(oprot) }
  }

  object listImages_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.listImages_args] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("listImages_args")

    val decoder: (org.apache.thrift.protocol.TProtocol => DedupService.listImages_args) = (iprot: org.apache.thrift.protocol.TProtocol) => {
      var _done = false
      iprot.readStructBegin()
      while (!_done) {
        val field = iprot.readFieldBegin()
        if (field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          field.id match {
            // Unknown ids and wrong wire types are skipped, as in the other codecs.
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
          }
          iprot.readFieldEnd()
        }
      }
      iprot.readStructEnd()
      // No fields are kept; the args are always the empty listImages_args().
      new DedupService.listImages_args()
    }

    val encoder: (DedupService.listImages_args, org.apache.thrift.protocol.TProtocol) => Unit = (_item: DedupService.listImages_args, oprot: org.apache.thrift.protocol.TProtocol) => { _item.write(oprot) }
  }

  object getRepoUuid_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.getRepoUuid_args] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("getRepoUuid_args")

    val decoder: (org.apache.thrift.protocol.TProtocol => DedupService.getRepoUuid_args) = (iprot: org.apache.thrift.protocol.TProtocol) => {
      var _done = false
      iprot.readStructBegin()
      while (!_done) {
        val field = iprot.readFieldBegin()
        if (field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          field.id match {
            // Unknown ids and wrong wire types are skipped, as in the other codecs.
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
          }
          iprot.readFieldEnd()
        }
      }
      iprot.readStructEnd()
      // No fields are kept; the args are always the empty getRepoUuid_args().
      new DedupService.getRepoUuid_args()
    }

    val encoder: (DedupService.getRepoUuid_args, org.apache.thrift.protocol.TProtocol) => Unit = (_item: DedupService.getRepoUuid_args, oprot: org.apache.thrift.protocol.TProtocol) => { _item.write(oprot) }
  }

  object lastGcstats_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.lastGcstats_args] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("lastGcstats_args")

    val decoder: (org.apache.thrift.protocol.TProtocol => DedupService.lastGcstats_args) = (iprot: org.apache.thrift.protocol.TProtocol) => {
      var _done = false
      iprot.readStructBegin()
      while (!_done) {
        val field = iprot.readFieldBegin()
        if (field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          field.id match {
            // Unknown ids and wrong wire types are skipped, as in the other codecs.
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
          }
          iprot.readFieldEnd()
        }
      }
      iprot.readStructEnd()
      // No fields are kept; the args are always the empty lastGcstats_args().
      new DedupService.lastGcstats_args()
    }

    val encoder: (DedupService.lastGcstats_args, org.apache.thrift.protocol.TProtocol) => Unit = (_item: DedupService.lastGcstats_args, oprot: org.apache.thrift.protocol.TProtocol) => { _item.write(oprot) }
  }

  object currentGcState_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.currentGcState_args] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("currentGcState_args")

    val decoder: (org.apache.thrift.protocol.TProtocol => DedupService.currentGcState_args) = (iprot: org.apache.thrift.protocol.TProtocol) => {
      var _done = false
      iprot.readStructBegin()
      while (!_done) {
        val field = iprot.readFieldBegin()
        if (field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          field.id match {
            // Unknown ids and wrong wire types are skipped, as in the other codecs.
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
          }
          iprot.readFieldEnd()
        }
      }
      iprot.readStructEnd()
      // No fields are kept; the args are always the empty currentGcState_args().
      new DedupService.currentGcState_args()
    }

    val encoder: (DedupService.currentGcState_args, org.apache.thrift.protocol.TProtocol) => Unit = (_item: DedupService.currentGcState_args, oprot: org.apache.thrift.protocol.TProtocol) => { _item.write(oprot) }
  }

  object getServerStatus_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.getServerStatus_args] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("getServerStatus_args")

    val decoder: (org.apache.thrift.protocol.TProtocol => DedupService.getServerStatus_args) = (iprot: org.apache.thrift.protocol.TProtocol) => {
      var _done = false
      iprot.readStructBegin()
      while (!_done) {
        val field = iprot.readFieldBegin()
        if (field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          field.id match {
            // Unknown ids and wrong wire types are skipped, as in the other codecs.
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
          }
          iprot.readFieldEnd()
        }
      }
      iprot.readStructEnd()
      // No fields are kept; the args are always the empty getServerStatus_args().
      new DedupService.getServerStatus_args()
    }

    val encoder: (DedupService.getServerStatus_args, org.apache.thrift.protocol.TProtocol) => Unit = (_item: DedupService.getServerStatus_args, oprot: org.apache.thrift.protocol.TProtocol) => { _item.write(oprot) }
  }

  object startDedup_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.startDedup_args] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("startDedup_args")
    val FILENAME_FIELD_DESC = new org.apache.thrift.protocol.TField("filename", org.apache.thrift.protocol.TType.STRING, 1)

    val decoder: (org.apache.thrift.protocol.TProtocol => DedupService.startDedup_args) = (iprot: org.apache.thrift.protocol.TProtocol) => {
      var _done = false
      var `filename`: String = null
      iprot.readStructBegin()
      while (!_done) {
        val field = iprot.readFieldBegin()
        if (field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          field.id match {
            case 1 if field.`type` == org.apache.thrift.protocol.TType.STRING =>
              `filename` = iprot.readString()
            // Unknown ids and wrong wire types are skipped, as in the other codecs.
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
          }
          iprot.readFieldEnd()
        }
      }
      iprot.readStructEnd()
      // filename is null when field 1 was missing or not a STRING.
      new DedupService.startDedup_args(`filename`)
    }

    val encoder: (DedupService.startDedup_args, org.apache.thrift.protocol.TProtocol) => Unit = (_item: DedupService.startDedup_args, oprot: org.apache.thrift.protocol.TProtocol) => { _item.write(oprot) }
  }

  object deleteObject_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.deleteObject_args] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("deleteObject_args")
    val FILENAME_FIELD_DESC = new org.apache.thrift.protocol.TField("filename", org.apache.thrift.protocol.TType.STRING, 1)

    val decoder: (org.apache.thrift.protocol.TProtocol => DedupService.deleteObject_args) = (iprot: org.apache.thrift.protocol.TProtocol) => {
      var _done = false
      var `filename`: String = null
      iprot.readStructBegin()
      while (!_done) {
        val field = iprot.readFieldBegin()
        if (field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          field.id match {
            case 1 if field.`type` == org.apache.thrift.protocol.TType.STRING =>
              `filename` = iprot.readString()
            // Unknown ids and wrong wire types are skipped, as in the other codecs.
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
          }
          iprot.readFieldEnd()
        }
      }
      iprot.readStructEnd()
      // filename is null when field 1 was missing or not a STRING.
      new DedupService.deleteObject_args(`filename`)
    }

    val encoder: (DedupService.deleteObject_args, org.apache.thrift.protocol.TProtocol) => Unit = (_item: DedupService.deleteObject_args, oprot: org.apache.thrift.protocol.TProtocol) => { _item.write(oprot) }
  }

  object getRepoUuid_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.getRepoUuid_result] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("getRepoUuid_result")
    val SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.STRING, 0)

    val decoder: (org.apache.thrift.protocol.TProtocol => DedupService.getRepoUuid_result) = (iprot: org.apache.thrift.protocol.TProtocol) => {
      var _done = false
      var `success`: Option[String] = None
      iprot.readStructBegin()
      while (!_done) {
        val field = iprot.readFieldBegin()
        if (field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          field.id match {
            case 0 if field.`type` == org.apache.thrift.protocol.TType.STRING =>
              `success` = Some(iprot.readString())
            // Unknown ids and wrong wire types are skipped, as in the other codecs.
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
          }
          iprot.readFieldEnd()
        }
      }
      iprot.readStructEnd()
      // success is None unless field 0 arrived as a STRING.
      new DedupService.getRepoUuid_result(`success`)
    }

    val encoder: (DedupService.getRepoUuid_result, org.apache.thrift.protocol.TProtocol) => Unit = (_item: DedupService.getRepoUuid_result, oprot: org.apache.thrift.protocol.TProtocol) => { _item.write(oprot) }
  }

  object getRepoLabel_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.getRepoLabel_result] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("getRepoLabel_result")
    val SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.STRING, 0)

    val decoder: (org.apache.thrift.protocol.TProtocol => DedupService.getRepoLabel_result) = (iprot: org.apache.thrift.protocol.TProtocol) => {
      var _done = false
      var `success`: Option[String] = None
      iprot.readStructBegin()
      while (!_done) {
        val field = iprot.readFieldBegin()
        if (field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          field.id match {
            case 0 if field.`type` == org.apache.thrift.protocol.TType.STRING =>
              `success` = Some(iprot.readString())
            // Unknown ids and wrong wire types are skipped, as in the other codecs.
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
          }
          iprot.readFieldEnd()
        }
      }
      iprot.readStructEnd()
      // success is None unless field 0 arrived as a STRING.
      new DedupService.getRepoLabel_result(`success`)
    }

    val encoder: (DedupService.getRepoLabel_result, org.apache.thrift.protocol.TProtocol) => Unit = (_item: DedupService.getRepoLabel_result, oprot: org.apache.thrift.protocol.TProtocol) => { _item.write(oprot) }
  }

  object lastGcstats_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.lastGcstats_result] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("lastGcstats_result")
    val SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.STRUCT, 0)

    val decoder: (org.apache.thrift.protocol.TProtocol => DedupService.lastGcstats_result) = (iprot: org.apache.thrift.protocol.TProtocol) => {
      var _done = false
      var `success`: Option[GCStatResult] = None
      iprot.readStructBegin()
      while (!_done) {
        val field = iprot.readFieldBegin()
        if (field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          field.id match {
            case 0 if field.`type` == org.apache.thrift.protocol.TType.STRUCT =>
              `success` = Some(GCStatResult.decoder(iprot))
            // Unknown ids and wrong wire types are skipped, as in the other codecs.
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
          }
          iprot.readFieldEnd()
        }
      }
      iprot.readStructEnd()
      // success is None unless field 0 arrived as a STRUCT that GCStatResult.decoder reads.
      new DedupService.lastGcstats_result(`success`)
    }

    val encoder: (DedupService.lastGcstats_result, org.apache.thrift.protocol.TProtocol) => Unit = (_item: DedupService.lastGcstats_result, oprot: org.apache.thrift.protocol.TProtocol) => { _item.write(oprot) }
  }

  object appendToLogging_args extends com.twitter.scrooge.ThriftStructCodec[DedupService.appendToLogging_args] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("appendToLogging_args")
    val LEVEL_FIELD_DESC = new org.apache.thrift.protocol.TField("level", org.apache.thrift.protocol.TType.I32, 1)
    val LOGMESSAGE_FIELD_DESC = new org.apache.thrift.protocol.TField("logMessage", org.apache.thrift.protocol.TType.STRING, 2)

    val decoder: (org.apache.thrift.protocol.TProtocol => DedupService.appendToLogging_args) = (iprot: org.apache.thrift.protocol.TProtocol) => {
      var _done = false
      var `level`: LogMessageLevel = null
      var `logMessage`: String = null
      iprot.readStructBegin()
      while (!_done) {
        val field = iprot.readFieldBegin()
        if (field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          field.id match {
            // LogMessageLevel.get returns an Option; orNull turns a number with no matching level
            // into null, and appendToLogging_args.write leaves a null level out if the struct is
            // written again.
            case 1 if field.`type` == org.apache.thrift.protocol.TType.I32 =>
              `level` = LogMessageLevel.get(iprot.readI32()).orNull
            case 2 if field.`type` == org.apache.thrift.protocol.TType.STRING =>
              `logMessage` = iprot.readString()
            // Unknown ids and wrong wire types are skipped, as in the other codecs.
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
          }
          iprot.readFieldEnd()
        }
      }
      iprot.readStructEnd()
      new DedupService.appendToLogging_args(`level`, `logMessage`)
    }

    val encoder: (DedupService.appendToLogging_args, org.apache.thrift.protocol.TProtocol) => Unit = (_item: DedupService.appendToLogging_args, oprot: org.apache.thrift.protocol.TProtocol) => { _item.write(oprot) }
  }

  object deleteObject_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.deleteObject_result] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("deleteObject_result")
    val NOTFOUND_FIELD_DESC = new org.apache.thrift.protocol.TField("notFound", org.apache.thrift.protocol.TType.STRUCT, 1)

    val decoder: (org.apache.thrift.protocol.TProtocol => DedupService.deleteObject_result) = (iprot: org.apache.thrift.protocol.TProtocol) => {
      var _done = false
      var `notFound`: Option[ObjectNotFound] = None
      iprot.readStructBegin()
      while (!_done) {
        val field = iprot.readFieldBegin()
        if (field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          field.id match {
            // A struct in field 1 is decoded as ObjectNotFound; with no such field the result
            // means the delete succeeded.
            case 1 if field.`type` == org.apache.thrift.protocol.TType.STRUCT =>
              `notFound` = Some(ObjectNotFound.decoder(iprot))
            // Unknown ids and wrong wire types are skipped, as in the other codecs.
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
          }
          iprot.readFieldEnd()
        }
      }
      iprot.readStructEnd()
      new DedupService.deleteObject_result(`notFound`)
    }

    val encoder: (DedupService.deleteObject_result, org.apache.thrift.protocol.TProtocol) => Unit = (_item: DedupService.deleteObject_result, oprot: org.apache.thrift.protocol.TProtocol) => { _item.write(oprot) }
  }

  object currentGcState_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.currentGcState_result] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("currentGcState_result")
    val SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.I32, 0)

    val decoder: (org.apache.thrift.protocol.TProtocol => DedupService.currentGcState_result) = (iprot: org.apache.thrift.protocol.TProtocol) => {
      var _done = false
      var `success`: Option[GcProcessState] = None
      iprot.readStructBegin()
      while (!_done) {
        val field = iprot.readFieldBegin()
        if (field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          field.id match {
            // GcProcessState.get already yields an Option, so success is assigned directly; it
            // becomes None for a number that get does not map, which the client reports through
            // missingResult.
            case 0 if field.`type` == org.apache.thrift.protocol.TType.I32 =>
              `success` = GcProcessState.get(iprot.readI32())
            // Unknown ids and wrong wire types are skipped, as in the other codecs.
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
          }
          iprot.readFieldEnd()
        }
      }
      iprot.readStructEnd()
      new DedupService.currentGcState_result(`success`)
    }

    val encoder: (DedupService.currentGcState_result, org.apache.thrift.protocol.TProtocol) => Unit = (_item: DedupService.currentGcState_result, oprot: org.apache.thrift.protocol.TProtocol) => { _item.write(oprot) }
  }

  object lastFsckSummary_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.lastFsckSummary_result] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("lastFsckSummary_result")
    val SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.STRUCT, 0)

    val decoder: (org.apache.thrift.protocol.TProtocol => DedupService.lastFsckSummary_result) = (iprot: org.apache.thrift.protocol.TProtocol) => {
      var _done = false
      var `success`: Option[FsckSummary] = None
      iprot.readStructBegin()
      while (!_done) {
        val field = iprot.readFieldBegin()
        if (field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          field.id match {
            // A struct in field 0 is decoded as FsckSummary; a reply without it leaves success as
            // None.
            case 0 if field.`type` == org.apache.thrift.protocol.TType.STRUCT =>
              `success` = Some(FsckSummary.decoder(iprot))
            // Unknown ids and wrong wire types are skipped, as in the other codecs.
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
          }
          iprot.readFieldEnd()
        }
      }
      iprot.readStructEnd()
      new DedupService.lastFsckSummary_result(`success`)
    }

    val encoder: (DedupService.lastFsckSummary_result, org.apache.thrift.protocol.TProtocol) => Unit = (_item: DedupService.lastFsckSummary_result, oprot: org.apache.thrift.protocol.TProtocol) => { _item.write(oprot) }
  }

  object appendToLogging_result extends com.twitter.scrooge.ThriftStructCodec[DedupService.appendToLogging_result] {
    val STRUCT_DESC = new org.apache.thrift.protocol.TStruct("appendToLogging_result")
    val TOOMANYMESSAGES_FIELD_DESC = new org.apache.thrift.protocol.TField("tooManyMessages", org.apache.thrift.protocol.TType.STRUCT, 1)
    val UNKNOWNLEVEL_FIELD_DESC = new org.apache.thrift.protocol.TField("unknownLevel", org.apache.thrift.protocol.TType.STRUCT, 2)

    val decoder: (org.apache.thrift.protocol.TProtocol => DedupService.appendToLogging_result) = (iprot: org.apache.thrift.protocol.TProtocol) => {
      var _done = false
      var `tooManyMessages`: Option[TooManyLogMessages] = None
      var `unknownLevel`: Option[UnsupportedLogMessageLevel] = None
      iprot.readStructBegin()
      while (!_done) {
        val field = iprot.readFieldBegin()
        if (field.`type` == org.apache.thrift.protocol.TType.STOP) {
          _done = true
        } else {
          field.id match {
            // Field 1 becomes TooManyLogMessages and field 2 UnsupportedLogMessageLevel. Both may
            // be decoded, and the client's orElse then raises the field 1 exception.
            case 1 if field.`type` == org.apache.thrift.protocol.TType.STRUCT =>
              `tooManyMessages` = Some(TooManyLogMessages.decoder(iprot))
            case 2 if field.`type` == org.apache.thrift.protocol.TType.STRUCT =>
              `unknownLevel` = Some(UnsupportedLogMessageLevel.decoder(iprot))
            // Unknown ids and wrong wire types are skipped, as in the other codecs.
            case _ =>
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.`type`)
          }
          iprot.readFieldEnd()
        }
      }
      iprot.readStructEnd()
      new DedupService.appendToLogging_result(`tooManyMessages`, `unknownLevel`)
    }

    val encoder: (DedupService.appendToLogging_result, org.apache.thrift.protocol.TProtocol) => Unit = (_item: DedupService.appendToLogging_result, oprot: org.apache.thrift.protocol.TProtocol) => { _item.write(oprot) }
  }
}
