/*
 * Checks that a dedup service's recovery stream reproduces a reference file byte for byte. The
 * reference is memory-mapped and a recovery session is started for the object. For each offset
 * from the seek value upward in steps, the stream is rewound, skipped to that offset and read to
 * its end. The SHA hash of what came back is compared with the hash of the reference from that
 * same offset, and the first mismatch ends the run.
 */
package i2.dedup.streaming

import com.twitter.util.Future
import grizzled.slf4j.Logging
import i2.dedup.ShaHash
import i2.dedup.streaming.DedupService.FinagledClient
import i2.dedup.streaming.ReturnCode._
import java.io.{File, FileInputStream}
import java.nio.channels.FileChannel
import java.nio.{ByteBuffer, MappedByteBuffer}
import java.util

object RecoveryTest extends Logging with ClientHelper {
  private[this] type Client = FinagledClient
  
  def main(args: Array[String]) {
    args match {
      // Defaults of seek 0 and step 1 test every offset, so a 3-byte file gives runs at offsets 0,
      // 1 and 2.
      case Array("recover", objectId, "reading", filename) => 
        val withError = recoveryCmd(filename, objectId, 0, 1)()
        System.exit(if (withError) 1 else 0)
      case Array("recover", objectId, "reading", filename, "seeking", "to", seek, "step", step) =>
        require (seek.toInt >= 0)
        require (step.toInt > 0)
        val withError = recoveryCmd(filename, objectId, seek.toInt, step.toInt)()
        System.exit(if (withError) 1 else 0)
      case _ =>
        System.err.println("Usage: RecoveryTest recover <ObjectId> reading <reference file> [seeking to <offset> step <step>]")
    }
  }
  
  def recoveryCmd(referenceFilename: String, objectId: String, seek: Int, increase: Int) = {
    withMappedFile(referenceFilename) { buf =>
      withClient(8080) { c =>
        c.startRecover(objectId) flatMap { sessionId =>
          recover(buf, seek, increase)(c, sessionId)
        }
      }
    } onFailure { e: Throwable =>
      error("Failed to run recovery test: ", e)
    }
  }
  
  /**
   * True means a hash mismatch was found. With 10 bytes remaining, seek 4 and step 3, offsets 4
   * and 7 are checked, then seek 10 returns false.
   */
  private[this] def recover(reference: ByteBuffer, seek: Int, increase: Int)(implicit c: Client, sessionId: Int): Future[Boolean] = {
    if (seek < reference.remaining) {
      val thisLength = reference.remaining - seek 
      recover(c, sessionId, seek, thisLength) flatMap { recoveredData =>
        assert (recoveredData.remaining == thisLength)
        // Duplicating leaves the shared mapped buffer's position untouched between runs.
        val slice = reference.duplicate().position(seek).asInstanceOf[ByteBuffer]
        val referenceHash = ShaHash(slice)
        val hash = ShaHash(recoveredData)

        if (!util.Arrays.equals(referenceHash.value, hash.value)) {
          System.err.println("Hash check failed: initialSeek: %d length: %d" format (seek, thisLength))
          Future.value(true)
        } else {
          info("Successful run. seek=" + seek)
          recover(reference, seek + increase, increase)
        }
      }
    } else {
      Future.value(false)
    }
  }
  
  private[this] def recover(c: Client, sessionId: Int, initialSeek: Int, read: Int): Future[ByteBuffer] = {
    for {
      _ <- c.rewind(sessionId)
      // Skipping happens only for a positive offset.
      _ <- if (initialSeek > 0) c.skip(sessionId, initialSeek) else Future.value(true)
      buf <- recover_(c, sessionId, ByteBuffer.allocateDirect(read))
    } yield buf
  }
  
  // Reads chunks into buf until the server returns an empty one
  private[this] def recover_(c: Client, sessionId: Int, buf: ByteBuffer): Future[ByteBuffer] = {
    // Chunks are requested at 256 KiB; if more than the allocated bytes arrive, put throws
    // BufferOverflowException.
    c.recover(sessionId, 256*1024) flatMap { data =>
      if (data.hasRemaining) {
        buf.put(data)
        recover_(c, sessionId, buf)
      } else {
        // Flipping makes the hash read from 0 up to the bytes written.
        buf.flip()
        Future.value(buf)
      }
    }
  }
  
  private[this] def withMappedFile[A](filename: String)(cb: MappedByteBuffer => A): A = {
    val file = new File(filename)
    
    val f = new FileInputStream(file)
    try {
      cb(f.getChannel.map(FileChannel.MapMode.READ_ONLY, 0, file.length()))
    } finally {
      f.close()
    }
  }
  
  /**
   * Any return code other than Success exits with status 1.
   */
  protected override def exit(rc: RC) {
    if (rc == Success) System.exit(0) else System.exit(1)
  }
}
