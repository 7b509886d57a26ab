/*
 * Temporary directories that are deleted recursively at JVM exit, and random 20-byte hashes from a
 * given Random.
 */
package i2.dedup

import java.nio.file.{Files, Path}
import scala.util.Random

object TestUtil {
  def tempDir(): Path = {
    val d = Files.createTempDirectory("dedup-test")
    sys.addShutdownHook(delete(d.toFile))
    d
  }
  private def delete(f: java.io.File): Unit = {
    Option(f.listFiles).foreach(_.foreach(delete))
    f.delete()
  }
  def randomHash(r: Random): Array[Byte] = { val h = new Array[Byte](20); r.nextBytes(h); h }
}
