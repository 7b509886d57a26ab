/*
 * Builds a reference object file of 128 single-chunk pages, then writes copies with inverted bytes
 * and checks that ObjectFile.repairEnumerate reports each damaged range as a Left and each intact
 * page as a Right, in order. genPages yields the pristine bytes and the page offsets,
 * RepairTestHelper writes each corrupted copy to the test path, and verifyCorruption is partially
 * applied into the callback that consumes an iterator of expected pages. Every case rewrites the
 * same test path and closes its ObjectFile in a finally block.
 */
package i2.dedup.repo2.fs
import i2.dedup.repo2._
import java.nio.ByteBuffer
import java.io._
import scalax.file._

object RepairTest {
    private val basedir = Path.fromString("scratch/repairtest." + System.currentTimeMillis)
    // Runs once, when the object first initializes, so both tests share one timestamped scratch
    // directory.
    basedir.createDirectory(true)

    /**
     * Left carries the offset and length of a range reported as damaged; Right carries the offset
     * and chunk of a page that was recovered.
     */
    private[this] type RepairData = Either[(Long, Int), (Long, Chunk.Type)]

    def main(args:Array[String]) {
        println("test1ByteCorruption")
        test1ByteCorruption
        println("twoPageCorruptionTest")
        twoPageCorruptionTest
    }

    def test1ByteCorruption() {
        val (reference, pageOffsets) = genPages
        val maxOffset = reference.remaining()

        val testPath = basedir / ("tester." + System.currentTimeMillis)

        for (pageOffset <- pageOffsets) {
            println(" Injecting corruption at page " + pageOffset)
            // The page ends where the next one starts, or at the end of the file for the last
            // page; with offsets 0 and 4200 the first page's length is 4200.
            val nextPageOffset = pageOffsets.dropWhile(_ <= pageOffset).headOption.getOrElse(maxOffset.toLong)
            // The expected survivors are every other page, paired with its index, which genPages
            // uses as the page id.
            val offsets = pageOffsets.zipWithIndex.filterNot(_._1 == pageOffset)
            val length = (nextPageOffset - pageOffset).toInt

            // Each run flips a single byte at a different position in the page, leaving the page's
            // final byte untouched.
            for (offset <- pageOffset.toInt until pageOffset.toInt + length - 1) {
                testPath.deleteIfExists(force=true)
                RepairTestHelper.corruptAt(reference, testPath, offset, 1)

                val ofile = new ObjectFile(ByteBuffer.allocate(128*1024), newChunkDirBuffer, testPath.path)
                val iterator = offsets.iterator
                try {
                    ofile.repairEnumerate(verifyCorruption(iterator, affectedOffset = pageOffset, affectedLength = length))
                } finally {
                    ofile.close
                }
            }
        }
    }

    def twoPageCorruptionTest() {
        val (reference, pageOffsets) = genPages
        val maxOffset = reference.remaining()

        val testPath = basedir / ("tester." + System.currentTimeMillis)
        // The page size is taken from the gap between the first two offsets.
        val pageSize = (pageOffsets(1) - pageOffsets(0)).toInt

        // Starting from the second page means offset - 1 is the last byte of the previous page, so
        // the 2-byte flip damages both pages, and the expected damaged range begins at the
        // previous page.
        for (offset <- pageOffsets.tail) {
            println(" Injecting corruption at page " + offset)
            testPath.deleteIfExists(force=true)
            RepairTestHelper.corruptAt(reference, testPath, offset.toInt - 1, 2)

            val affectedOffset = offset - pageSize
            val offsets = pageOffsets.zipWithIndex.filterNot(t => t._1 == affectedOffset || t._1 == offset)

            val ofile = new ObjectFile(ByteBuffer.allocate(128*1024), newChunkDirBuffer, testPath.path)
            val iterator = offsets.iterator
            try {
                ofile.repairEnumerate(verifyCorruption(iterator, affectedOffset = affectedOffset, affectedLength = pageSize*2))
            } finally {
                ofile.close
            }
        }
    }

    /**
     * A Left must lie within the affected range: with affectedOffset 4200 and affectedLength 8400,
     * Left((4300, 100)) passes because 12600 >= 4400. A Right must match the next expected offset
     * and page id.
     */
    private[this] def verifyCorruption(validOffsets: Iterator[(Long, Int)], affectedOffset: Long, affectedLength: Int)(d: RepairData) {
        d match {
            case Left((offset, length)) =>
                assert(affectedOffset <= offset)
                if (affectedOffset + affectedLength < offset + length) {
                    println("affectedOffset: %d affectedLength: %d offset: %d length: %d".format(affectedOffset, affectedLength, offset, length))
                }
                assert(affectedOffset + affectedLength >= offset + length)
            case Right((offset, chunk)) =>
                assert(chunk.ctype == ChunkType.Page)
                // next throws once more pages are recovered than expected.
                val (referenceOffset, pageId) = validOffsets.next
                if (referenceOffset != offset) {
                    println("Offset = " + offset + " referenceOffset = " + referenceOffset)
                }
                assert(referenceOffset == offset)
                val pageDir = DefaultFormatter.pageDirectory(offset, chunk.chunk)
                assert(pageDir.pageId == pageId)
        }
    }

    private[this] def genPages(): (ByteBuffer, Seq[Long]) = {
        val (ofile, path) = newOfile()
        val formatterBuffer = DefaultFormatter.newBackingBuffer(1, 4096+1)

        // The first element of writeDown's result is kept as the page's file offset.
        val pageOffsets = for (pageId <- 0 until 128) yield {
            def writeDown(hash: Array[Byte], hdr: ByteBuffer, body: ByteBuffer) =
                ofile.append(hash, pageId, ChunkType.Page, hdr, body)
            val f = DefaultFormatter(writeDown _, pageId, formatterBuffer, chunks=1)
            f.writeDown._1
        }
        // finish is called before the file is read back.
        ofile.finish()

        (RepairTestHelper.readFile(path), pageOffsets)
    }

    private[this] def newOfile() = {
        val path = basedir / ("ofile." + System.currentTimeMillis)
        (new WritableObjectFile(DefaultFormatter.chunkDirFormatter(0, newChunkDirBuffer, 0), path.path), path)
    }

    private[this] def newChunkDirBuffer = DefaultFormatter.chunkdirBuffer(rawCapacity=128)
}

object RepairTestHelper {
    final def readFile(path:Path) = {
        val size = path.size.get
        val buffer = ByteBuffer.allocateDirect(size.toInt)
        val file = new FileInputStream(path.path)
        val chan = file.getChannel
        try {
            chan.read(buffer)
            buffer.flip()
            // A single channel read must have filled the whole file size into the buffer.
            assert(buffer.remaining == size)
            buffer
        } finally {
            chan.close()
            file.close()
        }
    }

    final def corruptAt(buffer:ByteBuffer, path:Path, offset:Int, length:Int) {
        val b2 = ByteBuffer.allocateDirect(buffer.remaining)
        // Copying through a read-only view leaves the reference buffer's position unchanged, so it
        // can be reused for every case.
        b2.put(buffer.asReadOnlyBuffer)
        b2.flip
        for (i <- 0 until length) {
            val orig = b2.get(offset+i)
            // The bitwise complement changes every bit of the byte, and the absolute put leaves
            // the position at 0, so writeFile writes the whole copy.
            b2.put(offset+i, (~orig).toByte)
        }
        writeFile(path, b2)
    }

    final def writeFile(path:Path, buffer:ByteBuffer) {
        val file = new FileOutputStream(path.path)
        val chan = file.getChannel
        try {
            chan.write(buffer)
        } finally {
            chan.close()
            file.close()
        }
    }
}
