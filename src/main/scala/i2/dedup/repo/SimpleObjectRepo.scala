package i2.dedup.repo

import java.nio._
import java.security.MessageDigest
import java.io.RandomAccessFile
import java.io.File
import java.io.InputStream
import java.io.IOException
import grizzled.slf4j.Logging

/*
 * Object header:
 * 4096 bytes:
 * 	- INFINIPOOLDDI2 (14b)
 *  - length of meta user header (4b)
 *  - user header (*b)
 *  - (padding: rest) 
 * variable bytes:
 *  - data
 *  
 * A temporary file is created first, the header is filled and the data payload is appended.
 */

/**
 * A simple object store for export to a filesystem
 */
private[repo] class SimpleObjectRepo(val basedir: String)
	extends ObjectRepo with SimpleObjectRepoFSStrategy with Logging	{
  	
	override def createParents = true

  override def newObject(id: String): ObjectWriter = {

    val tempFilename = tempObjectPath(id)
    val f = new NioWritableFile(tempFilename)
    // Duplicating keeps the shared HEADER's position from being consumed by the append. This
    // magic-only 4096-byte block reserves the space that writeHeader later overwrites at offset 0.
    f.append(SimpleObjectRepo.HEADER.duplicate)
    
  	new BufferedObjectWriter {
  	  	  	  	  	  	  	  
  	  private[this] var published: Option[Array[Byte]] = None
  	  	  	  
      val digest = {
        MessageDigest.getInstance("SHA-1")
      }

      private var file: Option[NioWritableFile] = Some(f)

      def writeToDisk(buf: ByteBuffer) {
        file.get.append(buf)
      }
      
      def writeHeader(headerData: Array[Byte]) {
        // write the header directly to the file
        file.foreach { _.writeAbs(0, SimpleObjectRepo.makeHeader(Some(headerData))) }
      }
      
      def publish(objectId: String): Array[Byte] = {
        published = Some(digest.digest)

        file.foreach { nf => 
          nf.flush()
          nf.close()
        }
        // Once this is cleared, later writeHeader calls and abort's close do nothing.
        file = None

        atomicPublish(tempFilename, objectId)

        published.get
      }
      
      def abort() {
        file.foreach { _.close }
        uncreate(tempFilename)
      }       
    }
  }
  override def newObjectFromStream(id: String, in: InputStream) {

    var openFile: Option[NioWritableFile] = None

    val tempFilename = tempObjectPath(id)
    try {
      val f = new NioWritableFile(tempFilename)
      openFile = Option(f)

      val byteArray = new Array[Byte](1024*128)
      val buf = ByteBuffer.wrap(byteArray)
      var len = in.read(byteArray)
      while (len > 0) {
        // limit(len) makes only the bytes just read get appended. No header is prepended, so the
        // stream must begin with its own 4096-byte block.
        buf.clear.limit(len)
        f.append(buf)
        len = in.read(byteArray)
      }
      f.flush
      f.close
      openFile = None

      atomicPublish(tempFilename, id)
    } catch {
      // Failures are logged, the temp file removed and the failure rethrown.
      case e => 
        error("Failed to form object from stream", e)
        // delete the temp object
        uncreate(tempFilename)
        throw e
    } finally {
      openFile.foreach { _.close }
    }
  }
  
  override def open(id: String): ObjectReader = openReader(id, publishedPath(id))
  override def openDeleted(id: String): ObjectReader = openReader(id, deletedPath(id))

  private def openReader(objectId: String, filename: String) = {
    val f = new NioReadableFile(filename)
    new BufferedObjectReader {
      def file = f

      lazy val meta = new Object {
        val id = objectId 
    	  val hash = Array.ofDim[Byte](20)
      }

      def readStartOffset = SimpleObjectRepo.HEADER.limit().toLong
      
      lazy val header = SimpleObjectRepo.readHeader(f)
    }
  }

  override def updateHeader(oid: String, header: Array[Byte]) {
    val filename = publishedPath(oid)

    // Opening a RandomAccessFile in "rw" mode would create a missing file, so absence is checked
    // first.
    if (!(new File(filename).exists)) throw new NoSuchObjectException(oid)

    val f = new RandomAccessFile(filename, "rw")
    try {
      val c = f.getChannel
      val hbuf = SimpleObjectRepo.makeHeader(Some(header))
      
      val length = hbuf.remaining()
      // This positional write rewrites the magic along with the header and leaves the data after
      // byte 4096 untouched.
      val written = c.write(hbuf, 0)
      if (written != length) {
        throw new IOException("Failed to write " + length + " many header bytes")
      }
    } finally {
      f.close()
    }
  }
}

object SimpleObjectRepo {
  
  private lazy val HEADER: ByteBuffer = makeHeader(None)

  /**
   * Make a header to start the file. Puts magic bytes, plus some custom metadata
   * with a specified length.
   */
  def makeHeader(headerData: Option[Array[Byte]]): ByteBuffer = {
    
    // The block is fixed at 4096 bytes. The 14 magic bytes and the 4-byte length leave at most
    // 4078 bytes for headerData, and more throws BufferOverflowException.
    val b = ByteBuffer.allocate(4096)

    b.put("INFINIPOOLDDI2".getBytes)

    headerData.foreach { hd =>
      b.putInt(hd.length)
      b.put(hd)
    }
    
    // Setting position 4096 and then flipping gives position 0 and limit 4096, so the whole block,
    // zero padding included, is written.
    b.position(4096)
    b.flip()
    b
  }
  
  /**
   * Reads a header from file, returning the header's byte array
   */
  def readHeader(f: NioReadableFile): Option[Array[Byte]] = {
    val b = ByteBuffer.allocate(4096)
    f.read(b, 0)
    
    // advance past the magic
    b.position(14)
    
    // A magic-only header holds zeros here, so hdrLen is 0 and the result is None. A negative
    // length also gives None.
    val hdrLen = b.getInt
    if (hdrLen > 0) {
      val headerData = Array.ofDim[Byte](hdrLen)
      b.get(headerData)
      Some(headerData)
    } else {
      None
    }
  }

  def apply(basedir: String): ObjectRepo = {
    new SimpleObjectRepo(basedir) 
  }
    
  def createRepo(baseDir: String) {
    new SimpleObjectRepoFSStrategy {
      val basedir = baseDir
      val createParents = true
    }.initFSRepo
  }
}
