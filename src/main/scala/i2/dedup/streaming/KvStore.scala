/*
 * Holds a String-to-ByteBuffer map that is loaded from file once, at construction. store persists
 * it after each set, and after each clear that removes a key. Every public method synchronizes on
 * the instance, and reads hand out duplicates, so a caller moving a position leaves the stored
 * buffers alone. store writes a ".tmp" sibling, moves it atomically over file, and only then
 * replaces items, so a failed write leaves the file and the map as they were.
 */
package i2.dedup.streaming

import java.io.File
import java.nio.ByteBuffer
import java.nio.file.{Files, StandardCopyOption}
import org.apache.thrift.protocol.TBinaryProtocol
import org.apache.thrift.transport.TMemoryBuffer

/**
 * The server's small key-value map, kept in one file as a Thrift-encoded KvListResult and
 * rewritten whole on every change.
 */
class KvStore(file: File) {
  private[this] var items: Map[String, ByteBuffer] =
    if (!file.exists) Map.empty
    else {
      val bytes = Files.readAllBytes(file.toPath)
      val buf = new TMemoryBuffer(bytes.length)
      buf.write(bytes)
      KvListResult.decoder(new TBinaryProtocol(buf)).items.map(_.toMap).getOrElse(Map.empty)
    }

  def get(key: String): Option[ByteBuffer] = synchronized { items.get(key).map(_.duplicate()) }

  def all: Map[String, ByteBuffer] = synchronized { items.mapValues(_.duplicate()) }

  def set(key: String, value: ByteBuffer): Unit = synchronized {
    // Copies the remaining bytes through a duplicate, so the caller's position is untouched; flip
    // leaves the copy spanning 0 to its length.
    val copy = ByteBuffer.allocate(value.remaining())
    copy.put(value.duplicate()).flip()
    store(items + (key -> copy))
  }

  /** Removes the key and returns its value. */
  def clear(key: String): Option[ByteBuffer] = synchronized {
    val old = items.get(key)
    if (old.isDefined) store(items - key)
    old
  }

  private[this] def store(newItems: Map[String, ByteBuffer]) {
    val buf = new TMemoryBuffer(1024)
    KvListResult(Some(newItems)).write(new TBinaryProtocol(buf))
    val tmp = new File(file.getPath + ".tmp")
    // getArray can be longer than the encoded bytes, hence the trim to length.
    Files.write(tmp.toPath, java.util.Arrays.copyOf(buf.getArray, buf.length))
    Files.move(tmp.toPath, file.toPath, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
    items = newItems
  }
}
