package i2.dedup

package object repo2 {
  type PageId = Long
  object PageId {
    def apply(x: Long): PageId = x
  }

  /**
   * SHA-1 over the hashes a chunk dir lists.
   */
  type LeadId = Array[Byte]
  type SHA1Hash = Array[Byte]
}
