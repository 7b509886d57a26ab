package i2.dedup.streaming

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
      for {
        _ <- c.appendToLogging(LogMessageLevel.Debug, "d")
        _ <- c.appendToLogging(LogMessageLevel.Info, "i")
        _ <- c.appendToLogging(LogMessageLevel.Error, "e")
        tooMany <- c.appendToLogging(LogMessageLevel.Info, "4th in this second").liftToTry
        unknown <- c.appendToLogging(null, "x").liftToTry
      } yield {
        assertTrue(tooMany.throwable.isInstanceOf[TooManyLogMessages])
        assertTrue(unknown.throwable.isInstanceOf[UnsupportedLogMessageLevel])
      }
    }
  }
}
