package i2.dedup.streaming

import com.twitter.util.Promise
import java.nio.ByteBuffer

/** The messages a session's broker carries to the session's loop. */
sealed trait DedupMsg

// restore
case class Recover(howManyBytes: Int, result: Promise[ByteBuffer]) extends DedupMsg
case class Skip(skipBytes: Long) extends DedupMsg
case object Rewind extends DedupMsg

// backup
case class TestHashes(hashes: ByteBuffer, result: Promise[ByteBuffer]) extends DedupMsg
case class Append(data: ByteBuffer, result: Promise[Unit]) extends DedupMsg
case class Flush(result: Promise[Unit]) extends DedupMsg

/** Ends a session; the last message its loop takes. */
case class End(result: Promise[DedupStats]) extends DedupMsg
