/*
 * Self-checking main for ConcurrentPageTracker. A referenced page can no longer be locked, a
 * locked page rejects both reference and a second lock, and unlock allows either again. A failed
 * assert throws, so the success line prints only after all four tests pass.
 */
package i2.dedup.streaming.repository

object PageTrackerTest {
  def main(args: Array[String]): Unit = {
    referenceTest()
    referenceAfterLock()
    referenceAfterConflict()
    doubleLockTest()

    println("PageTrackerTest: SUCCESS")
  }
  
  private[this] def referenceTest(): Unit = {
    val m = newTracker

    assert(m.reference(1))
    assert(m.reference(2))
    assert(m.reference(2))

    // Page 1 is already referenced, so lock fails, and it keeps failing on retry.
    assert(!m.lock(1))
    assert(!m.lock(1))

    assert(m.reference(1))

    assert(m.lock(3))
    assert(!m.lock(3))

    // Page 3 is locked, so reference returns false.
    assert(!m.reference(3))

    assert(!m.lock(3))
  }

  private[this] def referenceAfterConflict(): Unit = {
    val m = newTracker

    assert(m.reference(1))
    assert(m.reference(1))

    assert(!m.lock(1))
  }

  private[this] def referenceAfterLock(): Unit = {
    val m = newTracker

    assert(m.lock(1))
    m.unlock(1)

    // After the unlock, reference succeeds and then blocks a later lock on page 1.
    assert(m.reference(1))

    assert(!m.lock(1))
  }

  private[this] def doubleLockTest(): Unit = {
    val m = newTracker

    assert(m.lock(1))
    assert(!m.lock(1))

    m.unlock(1)

    assert(m.lock(1))
  }

  /**
   * Each test gets its own tracker with tracking enabled, so no state carries from one test to the
   * next.
   */
  private[this] def newTracker: ConcurrentPageTracker = {
    val result = new ConcurrentPageTracker
    result.enableTracking()
    result
  }
}
