/*
 * Streams a deduplicated object back to a client. startRead loads the object's header and hash
 * through readMetadata, builds a RecoverContext, then starts recoverLoop. The loop takes one
 * broker message per step and calls itself again with the resulting context, so the read position
 * is passed along rather than stored. A missing chunk, page or pagefile during Recover triggers
 * one reload from metadata, resuming at the offset already reached. The one cached engine and
 * roHandle serve every context.
 */
package i2.dedup.streaming

import com.twitter.util.{Future, FuturePool, Promise}
import i2.dedup.repo2.{DefaultFormatter, PageId, RecoveryInfo}
import i2.dedup.streaming.repository.{PageNotFoundException, ReadonlyRepositoryHandle}
import java.nio.ByteBuffer
import org.slf4j.LoggerFactory

trait ReadSession {
  private[this] implicit lazy val logger = LoggerFactory.getLogger(this.getClass)

  import sess.{debug, error, info, trace}

  def readMetadata(oid: String): Future[(DedupImageHeader, Array[Byte])]

  val roHandle: ReadonlyRepositoryHandle
  val sess: ClientSession
  def pool: FuturePool

  private[this] lazy val engine = new CachingRecoverEngine(roHandle, 10)

  def startRead: Future[Unit] =
    readMetadata(sess.objectId) flatMap {
      case (hdr, bs) ⇒ Future { recoverLoop(newContext(hdr, bs)) }
    }

  /**
   * The engine cache is cleaned up and the handle closed first, so a reloaded context does not
   * reuse state from the failed one.
   */
  private def newContext(hdr: DedupImageHeader, objectHash: Array[Byte]): RecoverContext = {
    engine.cleanup()
    roHandle.close()

    val pageId: PageId = hdr.stat.treePageId
    val ri = RecoveryInfo(
      objectHash,
      pageId,
      () ⇒ DefaultFormatter.chunkdirBuffer(2048),
      chunkReader)

    debug("Found object %x%x%x%x%x%x in page %d".format(
      objectHash(0), objectHash(1), objectHash(2), objectHash(3), objectHash(4), objectHash(5),
      pageId))

    RecoverContext(ri, sess = sess, engine = engine)
  }

  private def chunkReader(hash: Array[Byte], pageId: PageId, into: ByteBuffer) = {
    engine.existsChunk(hash, pageId)

    engine.readChunk(into, hash, pageId)

    DefaultFormatter.chunkDir(into)
  }

  private def recoverLoop(ctx: RecoverContext): Future[Any] = sess.broker.recv {
    case Recover(howManyBytes, result) ⇒
      if (logger.isTraceEnabled)
        trace("Recover: howManyBytes = " + howManyBytes)
      // The offset is captured before recovering, so a retry re-serves exactly the bytes this
      // request asked for.
      val currentOffset = ctx.offset
      recoverData(result, howManyBytes, ctx).rescue {
        case nested@(
          _: ChunkNotFoundException | _: PageNotFoundException | _: PageFileNotFoundException) ⇒
          reportError(nested)
          info("Re-Loading object and re-trying read request")
          ctx.cleanup()

          // reload the object and continue from the offset reached so far
          readMetadata(sess.objectId) flatMap {
            case (hdr, hash) ⇒
              val newCtx = newContext(hdr, hash).skip(currentOffset)
              recoverData(result, howManyBytes, newCtx)
          } rescue {
            case nested2: Throwable ⇒
              error("Failed to re-load object object: " + nested2)
              debug("What: ", nested2)
              // If the reload itself fails, the first error is what propagates to onFailure, not
              // the reload error.
              Future.exception(nested)
          }
      } onFailure {
        case t: Throwable ⇒
          error("Recover() failed", t)
          result.setException(t)
          recoverLoop(ctx)
      } onSuccess recoverLoop

    case req@Skip(skipBytes) ⇒
      debug("Skip: " + req)
      assert(skipBytes >= 0)
      // On failure the previous context is kept, so the position is unchanged.
      pool(ctx.skip(skipBytes)) onSuccess {
        ctx2 ⇒ recoverLoop(ctx2)
      } onFailure { t ⇒
        error("Skip failed: ", t)
        recoverLoop(ctx)
      }

    case End(result) ⇒
      info("Recover Engine is finishing")
      // recoverLoop is not called here, so no further messages are taken after End.
      pool { ctx.cleanup(); new DedupStats() } onFailure { t ⇒
        error("Failed to end recovery process", t)
      } proxyTo result

    case Rewind ⇒
      info("Rewinding")
      try {
        recoverLoop(ctx.rewind)
      } catch {
        case t: Throwable ⇒ error("Failed to process rewind request: ", t)
      }

    case unknown ⇒
      error("Unknown message: " + unknown)
      recoverLoop(ctx)
  }.sync

  private def reportError(e: Throwable): Unit = e match {
    case e: ChunkNotFoundException ⇒
      error("Failed to find chunk %02x%02x%02x%02x%02x%02x / %d".format(
        e.checksum.get(0), e.checksum.get(1), e.checksum.get(2), e.checksum.get(3), e.checksum.get(4),
        e.checksum.get(5), e.pageId))
    case e: PageNotFoundException ⇒
      error("Failed to find page " + e.pageId)
    case _: PageFileNotFoundException ⇒
      error("Failed to find pagefile")
  }

  private def recoverData(result: Promise[ByteBuffer], howManyBytes: Int, ctx: RecoverContext): Future[RecoverContext] =
    pool {
      // For a request of 4096 bytes, the buffer has capacity 4096; flip limits it to what recover
      // wrote, so the caller sees only filled bytes.
      val (buf, ctx2) = ctx.recover(ByteBuffer.allocate(howManyBytes))
      buf.flip()
      result.setValue(buf)
      if (ctx2.eof && !buf.hasRemaining)
        info("Recovery run for object `%s' has finished.".format(sess.objectId))
      ctx2
    }

}
