/*
 * Gives the repo package short type aliases, with chunk references as plain Long values.
 */
package i2.dedup

package object repo {
  type PageId = i2.dedup.PageId
  type RepoId = String
  type ChunkRef = Long
}
