/*
 * Declares an empty object with no members or behaviour.
 */
package i2.dedup.repo2.fs

object SimpleBackingStoreTest {
  
}
