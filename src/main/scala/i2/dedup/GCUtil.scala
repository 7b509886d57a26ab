package i2.dedup

import java.lang.reflect.Method
import java.nio.ByteBuffer

object GCUtil {
  // sun.misc.Unsafe.invokeCleaner (jdk.unsupported), looked up once; None when not available.
  private lazy val cleaner: Option[(AnyRef, Method)] =
    try {
      val c = Class.forName("sun.misc.Unsafe")
      val f = c.getDeclaredField("theUnsafe")
      f.setAccessible(true)
      Some((f.get(null), c.getMethod("invokeCleaner", classOf[ByteBuffer])))
    } catch {
      case _: Throwable => None
    }

  /** Frees the memory of a direct buffer now instead of at garbage collection; does nothing for a
    * heap buffer. Slices and duplicates are left alone (the JDK refuses them, and freeing them
    * would free the memory of the buffer they view). Freeing the same buffer twice is harmless,
    * as the JDK runs a cleaner only once. The buffer must not be used afterwards. */
  def freeBuffer(b: ByteBuffer): Unit = {
    if ((b ne null) && b.isDirect) cleaner.foreach { case (unsafe, invoke) =>
      try invoke.invoke(unsafe, b)
      catch {
        case e: java.lang.reflect.InvocationTargetException if e.getCause.isInstanceOf[IllegalArgumentException] =>
          () // a slice or duplicate: its memory belongs to another buffer
      }
    }
  }
}
