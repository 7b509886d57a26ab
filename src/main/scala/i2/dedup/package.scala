package i2

package object dedup {
  /** Page id of the v1 repositories (repo/, IO.scala, BufferedPageHash.scala). repo2 has its own Long PageId. */
  type PageId = Int
  /** Reference of a chunk inside a page (offset and length, see SimpleChunkRefPacker). */
  type ChunkRef = Long
}
