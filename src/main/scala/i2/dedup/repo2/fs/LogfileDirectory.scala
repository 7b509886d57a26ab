package i2.dedup.repo2.fs

import java.io.File
import scalax.file.Path

/**
 * Log files lie directly in the data directory, named by their number.
 */
object LogfileDirectory {
  private val Name = """(\d{8})\.log""".r

  def logfilePath(dataDir: Path, n: Int): Path = dataDir / ("%08d.log".format(n))

  /**
   * The numbers of the log files present, in order.
   */
  def logfiles(dataDir: Path): Seq[Int] =
    Option(new File(dataDir.path).list()).toSeq.flatten.collect { case Name(n) => n.toInt }.sorted
}
