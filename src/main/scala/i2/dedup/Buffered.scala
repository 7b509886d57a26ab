/*
 * Builds repository pages, page summaries and page-ref arrays in in-memory ByteBuffers, keeps page
 * refs in a memory-mapped file with a 4096-byte header, and offers helpers that close repository
 * files after a callback. Pages and summaries append records at the buffer's position; each append
 * returns a cookie or index that the matching read method decodes. The Buffered traits share that
 * protected buffer. BufferPersisting writes out the bytes written so far, and BufferUnpersisting
 * refills the whole capacity. Page-ref files carry a dirty magic from create or open until close
 * writes the clean magic, so open rejects a file that was never closed.
 */
package i2.dedup

import java.io.{RandomAccessFile, File, FileNotFoundException, IOException}
import java.util.Arrays
import java.nio.channels.{OverlappingFileLockException, FileChannel}
import java.nio.ByteBuffer
import java.nio.ByteOrder.LITTLE_ENDIAN
import java.nio.channels.FileChannel.MapMode.READ_WRITE
import scalax.file.Path
import i2.dedup.repo._

/**
 * Each chunk is stored as a 4-byte little-endian length, a 20-byte hash and the payload, so its
 * payload starts 24 bytes after its offset.
 */
class BufferedPage(bufferSize: Int) extends Page with BufferPersisting {
    private[this] val MAX_PAYLOAD = 1 << 18
    protected val buffer = {
        val buf = ByteBuffer.allocate(bufferSize)
        buf.limit(bufferSize)
        buf.order(LITTLE_ENDIAN)
        buf
    }

    // The returned cookie holds the chunk offset above bit 20 and the payload length below it
    override def addChunk(hash: Array[Byte], payload: Array[Byte]) = {
        require(hash.length == 20)
        // Example: a 50-byte payload at position 100 gives 100 << 20 | 50 = 104857650. Payloads
        // are capped at 2^18, so the length always fits in the low 20 bits.
        val cookie = buffer.position().toLong << 20 | payload.length
        assert(payload.length <= MAX_PAYLOAD)
        buffer.
            putInt(payload.length).
            put(hash).
            put(payload)
        cookie
    }

    /**
     * Decodes a cookie from addChunk; 104857650 gives offset 100 and length 50, and the payload is
     * read from file offset 124 into b[0, 50).
     */
    override def readChunk(b: ByteBuffer, f: ReadableFile, ref: Long) {
        val offset = ref >>> 20
        val length = (ref & ((1 << 20) - 1)).toInt
        require(length <= b.capacity)
        b.position(0).limit(length)
        f.read(b, offset + 24)
    }
}

object BufferedPage {
    /**
     * Leaves the position at the end of the copied array, so a later write persists the whole
     * array.
     */
    def fromArray(buf: Array[Byte]) = {
        val b = new BufferedPage(buf.size)
        b.buffer.put(buf)
        b
    }
}

/**
 * Items are 8-byte longs at absolute index * 8. The buffer's position is never used or moved.
 */
class BufferedPageRefArray(protected val buffer: ByteBuffer, val size: Int) extends PageRefArray with BufferPersisting with BufferUnpersisting {
    import BufferedPageRefArray.ITEM_SIZE
    // The upper 16 bits of each item hold the signature, the rest the page ref
    private[this] val MASK = 0xffffL << 48

    def get(idx: Int): Entry = {
        val l = buffer.getLong(idx * ITEM_SIZE)
        // The shift keeps 16 bits, and toShort makes signatures 0x8000 and above negative.
        val sig = (l >>> 48).toShort
        val ref = l & ~MASK
        (sig, ref)
    }

    def put(idx: Int, sig: Signature, ref: PageRef) {
        // The ref must fit in 48 bits. Example: sig 1 and ref 5 store 0x0001000000000005.
        require((ref & MASK) == 0)
        val l = ref | (sig.toLong << 48)
        buffer.putLong(idx * ITEM_SIZE, l)
    }

    /**
     * Compares only the 48-bit ref part of each item after applying refMask, rewrites every match
     * with the new signature and ref, and returns the number of items replaced.
     */
    def replaceAll(refMask: PageRef, refValue: PageRef, newSig: Signature, newRef: PageRef) = {
        var replaced = 0L
        for (idx <- 0 until size) {
            val ref = buffer.getLong(idx * ITEM_SIZE) & ~MASK
            if ((ref & refMask) == refValue) {
                put(idx, newSig, newRef)
                replaced += 1
            }
        }
        replaced
    }
}

object BufferedPageRefArray {
    private val ITEM_SIZE = 8

    def apply(size: Int) = {
        // A freshly allocated buffer is zero-filled, so every item reads as (0, 0) until it is
        // put.
        new BufferedPageRefArray(ByteBuffer.allocate(size * ITEM_SIZE), size)
    }
}

/**
 * Records are 28 bytes: a 20-byte hash, then an 8-byte page ref. Chunk refs are 1-based record
 * indices.
 */
class BufferedPageSummary(bufferSize: Int) extends PageSummary with BufferPersisting
                                           with ChunkHashReading with BufferUnpersisting {
    protected val buffer = ByteBuffer.allocate(bufferSize)

    override def addChunk(hash: Array[Byte], pageRef: Long): Long = {
        require(hash.length == 20)
        buffer.put(hash).putLong(pageRef)
        // After the first add the position is 28, so the first chunk gets ref 1.
        buffer.position() / 28
    }

    override def readChunkHash(chunkRef: Long) = {
        val hash = new Array[Byte](20)
        // Reads go through a duplicate so the shared write position used by addChunk and write
        // stays untouched.
        val b = buffer.duplicate()
        b.position(28 * (chunkRef.toInt - 1))
        b.get(hash)
        hash
    }

    override def readChunk(chunkRef: Long) = {
        val hash = new Array[Byte](20)
        val b = buffer.duplicate()
        b.position(28 * (chunkRef.toInt - 1))
        b.get(hash)
        val ref = b.getLong
        (hash, ref)
    }

    /**
     * Visits every stepsize-th record written so far, passing the hash, page ref and 1-based chunk
     * ref. Example: with 5 records and stepsize 2 it visits refs 1, 3 and 5. An empty buffer
     * visits nothing. The same hash array is reused on each call, so fn must copy it to keep it.
     */
    override def foreachSample[T](stepsize: Int)(fn: (Array[Byte], Long, Long) => T) {
        val hash = new Array[Byte](20)
        val b = buffer.duplicate()
        b.flip()
        val maxI = b.limit() - 28
        for (i <- 0 to maxI by 28 * stepsize) {
            b.position(i)
            b.get(hash)
            val ref = b.getLong
            fn(hash, ref, i / 28 + 1)
        }
    }
}

object BufferedPageSummary {
    /**
     * Reads the same 28-byte record layout directly from a summary file, with chunk ref 1 at file
     * offset 0.
     */
    def readChunkHash(f: ReadableFile, chunkRef: Long) = {
        val b = ByteBuffer.allocate(20)
        f.read(b, 28 * (chunkRef-1))
        b.array
    }

    def readChunk(f: ReadableFile, chunkRef: Long) = {
        val b = ByteBuffer.allocate(28)
        f.read(b, 28 * (chunkRef-1))
        b.flip()
        val hash = new Array[Byte](20)
        hash -> b.get(hash).getLong
    }
}

/**
 * Formats the message with the problem first and the path second.
 */
class UncleanPageRefFile(path: String, msg: String)
    extends RuntimeException("Problem with pageRef file: %s. Path=%s"format(msg, path))

trait MMAPPageRefFile {
    def map(): java.nio.MappedByteBuffer
    def flush()
    def close()

    /**
     * User supplied header data
     * header.length must be <= 4068
     */
    def writeHeader(header: Array[Byte])
    def readHeader(): Array[Byte]
}

/**
 * Binary format of the page ref file:
 *
 * Block 1: (4kb)
 *   - Bytes 0-7: magic bytes "I2PH1000"
 *   - Bytes 8-15: total size of the file
 *   - Bytes 16-23: timestamp of when the file was created
 *   - Bytes 24-27: length of user defined header data
 *   - Bytes 28-4095: user defined header data
 *   - User data: N Pagerefs
 */
object MMAPPageRefFile {
    private val HEADER_MAGIC = "I2PH1000".getBytes
    private val HEADER_MAGIC_DIRTY = "I2PHDRTY".getBytes
    /**
     * 24 bytes: the magic, the stored physical file size and the creation time. The user header's
     * 4-byte length follows at byte 24.
     */
    private val HEADER_SIZE = HEADER_MAGIC.length + 8 + 8

    def create(path: String, size: Int): MMAPPageRefFile = {
        require(size > 0)
        Path.fromString(path).createFile(createParents = true, failIfExists = true)
        // The first 4096 bytes are the header block, and the mapped page-ref area follows it.
        val physicalSize: Long = 4096 + size
        val header = ByteBuffer.allocate(HEADER_SIZE)
        header.put(HEADER_MAGIC_DIRTY)
        header.putLong(physicalSize)
        header.putLong(System.currentTimeMillis)
        val file = new RandomAccessFile(path, "rw")
        try {
            val prfile = new NIOPageRefFile(physicalSize - 4096, file)
            header.flip()
            if (prfile.chan.write(header, 0) != HEADER_SIZE)
                throw new IOException("Failed to write header")
            prfile.chan.position(4096)
            // Zero-fills the data area from byte 4096, so the file's length equals the physical
            // size that open checks later.
            allocateFile(prfile.chan, (physicalSize - 4096).toInt)
            prfile.chan.force(true)
            prfile
        } catch {
            // Closes the file (and its lock) before rethrowing on any failure. The created file
            // stays on disk with a dirty magic.
            case e => {
                file.close()
                throw e
            }
        }
    }

    def open(path: String): MMAPPageRefFile = {
        val f = new File(path)
        if (!f.exists()) throw new FileNotFoundException(path)
        // Only the first 16 bytes, the magic and the physical size, are checked.
        val header = ByteBuffer.allocate(32)
        val expectedSize = f.length()
        val file = new RandomAccessFile(f, "rw")
        try {
            // Taking the lock here, before the header is validated, makes a file locked elsewhere
            // fail with LockedRepoException.
            val result = new NIOPageRefFile(expectedSize - 4096, file)
            file.readFully(header.array)

            val magic = new Array[Byte](HEADER_MAGIC.length)
            header.get(magic)
            val physicalSize = header.getLong
            if (!Arrays.equals(magic, HEADER_MAGIC))
                throw new UncleanPageRefFile(path, "Illegal magic")
            if (physicalSize != expectedSize)
                throw new UncleanPageRefFile(path, "Illegal physical size")
            header.clear()
            // Marks the file dirty while it is open; if close never runs, the next open fails with
            // "Illegal magic".
            header.put(HEADER_MAGIC_DIRTY)
            header.flip()
            result.chan.write(header, 0)
            result.chan.force(true)
            result
        } catch {
            case e => {
                file.close()
                throw e
            }
        }
    }

    /**
     * Writes zeros at the channel's current position in 128 KiB chunks, then the remainder.
     * Example: 300000 bytes are written as 2 chunks of 131072 bytes, then 37856 bytes.
     */
    private def allocateFile(chan: FileChannel, size: Int) {
        val chunksize = 1 << 17
        val buf = ByteBuffer.allocate(chunksize)
        for (i <- 1 to size / chunksize) {
            buf.clear()
            chan.write(buf)
        }
        buf.clear.limit(size % chunksize)
        chan.write(buf)
    }

    private class NIOPageRefFile(mapSize: Long, file: RandomAccessFile) extends MMAPPageRefFile {
        val chan = file.getChannel
        lock()

        private def lock() {
            try {
                // tryLock returns null when another process holds a lock, and it throws
                // OverlappingFileLockException when this JVM already does. Both cases become
                // LockedRepoException.
                if (chan.tryLock() eq null)
                    throw LockedRepoException
            } catch {
                case e: OverlappingFileLockException =>
                    throw LockedRepoException
            }
        }

        /**
         * Maps the data area after the header block on the first call to map, and later calls
         * reuse that mapping.
         */
        lazy val mappedBuffer = chan.map(READ_WRITE, 4096, mapSize)

        override def map = mappedBuffer

        override def flush() {
            mappedBuffer.force()
        }

        /**
         * Flushes the mapping before restoring the clean magic, so a file marked clean always
         * holds flushed data.
         */
        override def close() {
            flush()
            val header = ByteBuffer.wrap(HEADER_MAGIC)
            chan.write(header, 0)
            chan.force(false)
            chan.close()
            file.close()
        }

        override def writeHeader(header: Array[Byte]) {
            // At most 4096 - 24 - 4 = 4068 bytes, stored as a big-endian length followed by the
            // data.
            assert(header.length <= 4096 - HEADER_SIZE - 4)
            val b = ByteBuffer.allocate(4 + header.length)
            b.putInt(header.length)
            b.put(header)
            b.flip()
            if (chan.write(b, HEADER_SIZE) != b.capacity())
                throw new IOException("Failed to write user-supplied header")
            chan.force(false)
        }

        override def readHeader() = {
            // Reads the rest of the header block from byte 24 and rejects a stored length larger
            // than 4068.
            val b = ByteBuffer.allocate(4096 - HEADER_SIZE)
            if (chan.read(b, HEADER_SIZE) != b.capacity())
                throw new IOException("Failed to read user-supplied header")
            b.flip()
            val hdrSize = b.getInt()
            if (hdrSize > 4096 - HEADER_SIZE - 4)
                throw new RuntimeException(
                    "Illegal user-supplied header size detected")
            val hdr = new Array[Byte](hdrSize)
            b.get(hdr)
            hdr
        }
    }
}

/**
 * Each with method opens the file, returns the callback's result, and closes the file in finally
 * even if the callback throws.
 */
object RepoHelper {

    def withReadableSummary[T](repo: Repo, pageId: Int)
                              (cb: ReadableFile => T) = {
        val file = repo.startReadPageSummary(pageId)
        try
            cb(file)
        finally
            file.close()
    }

    def withWritableSummary[T](repo: Repo, pageId: Int)
                              (cb: WritableFile => T) = {
        val file = repo.startWritePageSummary(pageId)
        try
            cb(file)
        finally
            file.close()
    }

    def withWritablePage[T](repo: Repo, pageId: Int)
                           (cb: WritableFile => T) = {
        val file = repo.startWritePage(pageId)
        try
            cb(file)
        finally
            file.close()
    }

    def withReadablePage[T](repo: Repo, pageId: Int)
                           (cb: ReadableFile => T) = {
        val file = repo.startReadPage(pageId)
        try
            cb(file)
        finally
            file.close()
    }

    def withReadableContainer[A](repo: Repo, pageId: Int)
                                (cb: ReadableContainer => A) = {
        val c = openContainer(repo, pageId)
        try
            cb(c)
        finally
            c.close()
    }

    /**
     * The container owns the page file; close releases it and then calls doneReadPage, so callers
     * must close it exactly once.
     */
    def openContainer(repo: Repo, pid: PageId): ReadableContainer = {
        val f = repo.startReadPage(pid)
        new V1ReadableContainer {
            lazy val fileLength = f.length
            val pageId = pid
            val pageSize = 1024
            def read(b: ByteBuffer, offset: Long) { f.read(b, offset) }

            def close() {
                f.close()
                repo.doneReadPage(pid)
            }
        }
    }
}

trait Buffered {
    protected def buffer: ByteBuffer
}

trait BufferPersisting extends Persisting with Buffered {
    override def write(f: WritableFile) {
        // The flipped duplicate writes bytes 0 up to the current position, leaving the original
        // buffer's position unchanged for further appends.
        val b = buffer.duplicate()
        b.flip()
        f.append(b)
    }
}

trait BufferUnpersisting extends Unpersisting with Buffered {
    override def read(f: ReadableFile) {
        val b = buffer
        // Resets the position to 0 and opens the limit to full capacity, so the read tries to fill
        // the entire buffer from file offset 0.
        b.flip().limit(b.capacity())
        f.read(b, 0)
    }
}
