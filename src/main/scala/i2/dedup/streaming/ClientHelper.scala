package i2.dedup.streaming

import com.twitter.finagle.builder.ClientBuilder
import com.twitter.finagle.thrift.ThriftClientFramedCodec
import com.twitter.util.{Await, Future}
import java.net.InetSocketAddress
import org.apache.thrift.protocol.TBinaryProtocol

object ReturnCode extends Enumeration {
  type RC = Value
  val Success = Value
}

/**
 * Runs client work against a DedupService on localhost.
 */
trait ClientHelper {
  import ReturnCode._

  protected def exit(rc: RC) {
    System.exit(if (rc == Success) 0 else 1)
  }

  /** Lets `f()` block for the value of a Future, as the older util Futures did. */
  implicit protected def blockingApply[A](f: Future[A]): () => A = () => Await.result(f)

  /** Runs f with a framed Thrift client to localhost:port, and closes the client when f's work ends. */
  def withClient[A](port: Int)(f: DedupService.FinagledClient => Future[A]): Future[A] = {
    val service = ClientBuilder()
      .hosts(new InetSocketAddress("localhost", port))
      .codec(ThriftClientFramedCodec())
      .hostConnectionLimit(1)
      .build()
    val client = new DedupService.FinagledClient(service, new TBinaryProtocol.Factory)
    Future(f(client)).flatten ensure { service.close() }
  }
}
