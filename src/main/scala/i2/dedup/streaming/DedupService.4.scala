// The finagle client's remote calls for the dedup service. Each call encodes
// its request, sends it through the service, decodes the reply and maps a
// missing result to a failed future.
package i2.dedup.streaming

object DedupService {
  import com.twitter.scrooge.FinagleThriftClient
  import com.twitter.util.Future
  import java.nio.ByteBuffer

  class FinagledClient
    extends FinagleThriftClient
       with FutureIface {

    def stopFsck(): Future[Unit] =
      // A unit call ignores the decoded result, but a failed send or decode still fails the
      // returned future.
      encodeRequest("stopFsck", new stopFsck_args()) flatMap service flatMap { serviceRes =>
        decodeResponse(serviceRes, stopFsck_result.decoder)
      } flatMap { result =>
        Future.Done
      }

    def makePhysicalSnapshotBlocking(req: RepositorySnapshotRequest): Future[RepositorySnapshot] =
      encodeRequest("makePhysicalSnapshotBlocking", new makePhysicalSnapshotBlocking_args(req)) flatMap service flatMap { serviceRes =>
        decodeResponse(serviceRes, makePhysicalSnapshotBlocking_result.decoder)
      } flatMap { result =>
        // A reply whose success field is empty becomes a failed future from missingResult, never a
        // null value.
        result.success.map(Future.value).getOrElse(missingResult(
          "makePhysicalSnapshotBlocking"))
      }

    def listImages(): Future[Seq[String]] =
      encodeRequest("listImages", new listImages_args()) flatMap service flatMap { serviceRes =>
        decodeResponse(serviceRes, listImages_result.decoder)
      } flatMap { result =>
        result.success.map(Future.value).getOrElse(missingResult(
          "listImages"))
      }

    @throws(classOf[ObjectNotFound])
    def getObjectMetadata(filename: String): Future[ObjectMetadata] =
      encodeRequest("getObjectMetadata", new getObjectMetadata_args(filename)) flatMap service flatMap { serviceRes =>
        decodeResponse(serviceRes, getObjectMetadata_result.decoder)
      } flatMap { result =>
        // The notFound exception is checked before success, so a reply carrying both fails the
        // future rather than returning the metadata.
        result.notFound.map(Future.exception).getOrElse(
          result.success.map(Future.value).getOrElse(missingResult(
          "getObjectMetadata")))
      }

    @throws(classOf[ObjectNotFound])
    def deleteObject(filename: String): Future[Unit] =
      encodeRequest("deleteObject", new deleteObject_args(filename)) flatMap service flatMap { serviceRes =>
        decodeResponse(serviceRes, deleteObject_result.decoder)
      } flatMap { result =>
        // A unit reply has no value to check, so only a set notFound fails the call; otherwise it
        // completes.
        result.notFound.map(Future.exception).getOrElse(Future.Done)
      }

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
  }

}
