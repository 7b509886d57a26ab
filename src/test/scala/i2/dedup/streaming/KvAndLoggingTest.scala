/*
 * Checks key-value storage and log appending on a live server. Keys that are set and cleared keep
 * their state across a restart. Log lines at three levels are accepted until the limit of 3 a
 * second refuses one, and a null level is refused.
 */
package i2.dedup.streaming

import com.twitter.util.{Future, Return, Try}
import java.nio.ByteBuffer
import java.nio.file.Files
import org.junit.Assert._
import org.junit.Test

class KvAndLoggingTest {
  import TestServer._

  private def bytes(s: String) = ByteBuffer.wrap(s.getBytes("UTF-8"))

  @Test def keyValuesSurviveARestart() {
    val dir = Files.createTempDirectory("dedup").toString
    withServer(dir) { c =>
      for {
        _ <- c.kvSet1("a", bytes("1"))
        _ <- c.kvSet1("b", bytes("2"))
        cleared <- c.kvClear("b")
        none <- c.kvGet("b")
      } yield {
        // kvClear answers with the value it removed.
        assertEquals(Some(bytes("2")), cleared.value)
        assertEquals(None, none.value)
      }
    }
    withServer(dir) { c =>
      for (a <- c.kvGet("a"); all <- c.kvListAll()) yield {
        assertEquals(Some(bytes("1")), a.value)
        assertEquals(Some(Map("a" -> bytes("1"))), all.items)
      }
    }
  }

  @Test def logLinesAtEachLevelThenRefused() {
    withServer() { c =>
      val from = System.currentTimeMillis / 1000
      // any three lines fit the limit of 3 a second; more are sent until one is refused
      def untilRefused(accepted: Int): Future[(Int, Try[Unit])] =
        c.appendToLogging(LogMessageLevel.Info, "more").liftToTry flatMap {
          // The loop stops after 1000 more lines, so it ends even if none is refused.
          case Return(_) if accepted < 1000 => untilRefused(accepted + 1)
          case r => Future.value((accepted, r))
        }
      for {
        _ <- c.appendToLogging(LogMessageLevel.Debug, "d")
        _ <- c.appendToLogging(LogMessageLevel.Info, "i")
        _ <- c.appendToLogging(LogMessageLevel.Error, "e")
        tooMany <- untilRefused(3)
        unknown <- c.appendToLogging(null, "x").liftToTry
      } yield {
        assertTrue(tooMany._2.throwable.isInstanceOf[TooManyLogMessages])
        // The accepted count can be at most 3 for each elapsed second, counting the starting
        // second.
        assertTrue(tooMany._1 <= 3 * (System.currentTimeMillis / 1000 - from + 1))
        assertTrue(unknown.throwable.isInstanceOf[UnsupportedLogMessageLevel])
      }
    }
  }
}
