package i2.dedup.repo2

import java.nio.ByteBuffer

object Constants {
  val ZERO_LEADID: LeadId = new Array[Byte](DefaultFormatter.HASH)
}

object ChunkType {
  type Type = Byte
  val Raw: Type = 1
  val Page: Type = 2
  val Refs: Type = 3

  private[repo2] def isValid(t: Byte) = t == Raw || t == Page || t == Refs
}

object Chunk {
  /**
   * A parsed chunk: hash is the one from its header, chunk is a view of exactly its payload.
   */
  sealed trait Type {
    def ctype: ChunkType.Type
    def hash: Array[Byte]
    def chunk: ByteBuffer
  }

  final case class Raw(hash: Array[Byte], chunk: ByteBuffer) extends Type {
    def ctype = ChunkType.Raw
  }

  final case class Other(ctype: ChunkType.Type, hash: Array[Byte], chunk: ByteBuffer) extends Type

  private[repo2] def apply(ctype: ChunkType.Type, hash: Array[Byte], chunk: ByteBuffer): Type =
    if (ctype == ChunkType.Raw) Raw(hash, chunk) else Other(ctype, hash, chunk)
}
