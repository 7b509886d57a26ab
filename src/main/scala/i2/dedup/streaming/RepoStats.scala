package i2.dedup.streaming

/** Bytes a GC run found new and duplicate while marking the live objects. */
class RepoStats {
  @volatile var newBytes = 0L
  @volatile var duplicateBytes = 0L

  def statNewBytes(length: Int) { newBytes += length }
  def statDuplicateBytes(length: Int) { duplicateBytes += length }
}
