package i2.dedup.streaming

object DedupService {
  /**
   * Each call encodes under a Thrift method name string, which must match the name the server
   * dispatches on.
   */
  class FinagledClient(
      val service: com.twitter.finagle.Service[com.twitter.finagle.thrift.ThriftClientRequest, Array[Byte]],
      val protocolFactory: org.apache.thrift.protocol.TProtocolFactory
  )
    extends com.twitter.scrooge.FinagleThriftClient
    with FutureIface
  {

    def kvGet(key: String): com.twitter.util.Future[KvGetResult] =
    {
      // Encode, send over service, then decode, in that order; a failure at any step skips the
      // later ones and fails the returned future.
      this.encodeRequest("kvGet", new kvGet_args(key)) flatMap {
        this.service
      } flatMap {
        bs: Array[Byte] =>
        decodeResponse(bs, kvGet_result.decoder)
      } flatMap {
        result: kvGet_result =>
        // A reply without a success value falls back to missingResult, tagged with the method
        // name, instead of completing with a value.
        result.success.map { com.twitter.util.Future.value(_) }.getOrElse(missingResult("kvGet"))
      }
    }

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

  }

  class FinagledService(
      iface: FutureIface,
      val protocolFactory: org.apache.thrift.protocol.TProtocolFactory
    ) extends com.twitter.finagle.Service[Array[Byte], Array[Byte]]
    with com.twitter.scrooge.FinagleThriftService {
  }

}
