package i2.dedup.streaming

import com.twitter.util.{Future, Promise}
import i2.dedup.ShaHash
import i2.dedup.repo2.PageId
import java.nio.ByteBuffer
import org.slf4j.LoggerFactory

/**
 * The loop of a backup session: takes its messages one at a time on the write pool and drives the
 * session's NewEngine. End finishes the engine and hands the object's header to `store`.
 */
private[streaming] class BackupSession(val sess: ClientSession, engine: NewEngine, stats: DedupStats,
    store: DedupImageHeader => Unit) {
  private[this] implicit val logger = LoggerFactory.getLogger(getClass)
  import sess.{debug, error}

  def start() { loop() }

  private[this] def loop(): Future[Unit] = sess.broker.recv {
    case TestHashes(hashes, result) => run(result)(testHashes(hashes)) ensure loop()
    case Append(data, result) => run(result)(append(data)) ensure loop()
    case Flush(result) => run(result)(engine.snapshot().unit) ensure loop()
    case End(result) => run(result)(finish())
    case unknown =>
      error("Unknown message: " + unknown)
      loop()
  }.sync().flatten

  private[this] def run[A](result: Promise[A])(f: => Future[A]): Future[Unit] = {
    val r = AsyncIO.write(f).flatten onFailure { t => error("Backup request failed", t) }
    r proxyTo result
    r.unit handle { case _ => () }
  }

  /** One byte per 20-byte digest: 1 when the repository holds that chunk, else 0. */
  private[this] def testHashes(hashes: ByteBuffer): Future[ByteBuffer] = Future {
    val in = hashes.duplicate()
    val out = ByteBuffer.allocate(in.remaining() / 20)
    val h = new Array[Byte](20)
    while (in.remaining() >= 20) {
      in.get(h)
      out.put(if (engine.lookup(new ShaHash(h)).isDefined) 1: Byte else 0: Byte)
    }
    out.flip()
    out
  }

  /**
   * Records of a 20-byte digest, a 4-byte length n and n chunk bytes; n = -1 links the chunk with
   * that digest that the repository holds.
   */
  private[this] def append(data: ByteBuffer): Future[Unit] = Future {
    val in = data.duplicate()
    while (in.hasRemaining) {
      val h = new Array[Byte](20)
      in.get(h)
      val n = in.getInt()
      if (n < 0) {
        engine.lookup(new ShaHash(h)) match {
          case Some((pageId, length)) => engine.linkToChunk(h, pageId, length)
          case None => throw new IllegalArgumentException("no chunk %s to link".format(HexEncoder(h)))
        }
      } else {
        val chunk = in.slice()
        chunk.limit(n)
        in.position(in.position() + n)
        // the stored chunk carries the SHA-1 of its own bytes, whatever digest came with it
        engine.append(ShaHash(chunk), chunk)
      }
    }
  }

  private[this] def finish(): Future[DedupStats] = engine.cleanup() map { case (treeHash, treePageId) =>
    debug("Backup finished: %d chunks, %d bytes, %d new bytes".format(stats.totalChunks, stats.totalBytes, stats.newBytes))
    store(DedupImageHeader(1, ObjectMetadata(1, stats.totalChunks, stats.newChunks, stats.totalBytes, stats.newBytes,
      stats.runtime.toInt, (stats.startTime / 1000).toInt, None, Some(DedupServer.SoftwareVersion),
      ByteBuffer.wrap(treeHash), treePageId)))
    stats
  }
}

/** A restore session: the first commit's ReadSession over the repository and the object's header. */
private[streaming] class RestoreSession(val sess: ClientSession, val roHandle: repository.ReadonlyRepositoryHandle,
    header: String => DedupImageHeader) extends ReadSession {
  def pool = AsyncIO.readIo

  def readMetadata(oid: String): Future[(DedupImageHeader, Array[Byte])] = pool {
    val hdr = header(oid)
    val hash = new Array[Byte](hdr.stat.treeHash.remaining())
    hdr.stat.treeHash.duplicate().get(hash)
    (hdr, hash)
  }
}
