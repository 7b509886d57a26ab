package i2.dedup.repo2.fs

import scalax.file.Path

/**
 * Log files lie directly in the data directory, named by their number.
 */
object LogfileDirectory {
  def logfilePath(dataDir: Path, n: Int): Path = dataDir / ("%08d.log".format(n))
}
