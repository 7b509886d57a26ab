/*
 * Exception types for the repository: data errors (the illegal chunk size among them), incomplete
 * writes reported as IOExceptions, and corruption at an offset.
 */
package i2.dedup.repo2

import java.io.IOException

class DataException(msg: String) extends Exception(msg)

final class IllegalChunkSizeException(length: Int) extends DataException("Illegal chunk size: " + length)

final class IncompleteWriteException(msg: String) extends IOException(msg)

/**
 * Exposes the offset and cause as fields, and also chains the cause to Exception.
 */
final class CorruptionException(val offset: Long, val e: Throwable)
  extends Exception("Data corruption at offset " + offset, e)
