/*
 * Exception types for repository, object, container and chunk failures. Container and chunk
 * exceptions carry the PageId they concern. ObjectRepoException and ContainerException extend
 * RuntimeException directly, so a handler for RepoException does not catch them.
 */
package i2.dedup.repo

class RepoException(msg: String) extends RuntimeException(msg)

class RepoExistsException(val path: String) 
  extends RepoException("Repo already exists at " + path)

class NoSuchRepoException(val path: String) 
  extends RepoException("No repo found at " + path)

/**
 * This is a singleton, so every throw reuses one instance and the same stack trace.
 */
object LockedRepoException
  extends RepoException("Repository is in use by another dedup server")

// Object

class ObjectRepoException(msg: String) extends RuntimeException(msg)

class NoSuchObjectException(val oid: String) 
  extends ObjectRepoException("No such object: " + oid)

class ObjectAlreadyExistsException(val oid: String)
  extends ObjectRepoException("Object already exists: " + oid)

// Container

class ContainerException(val pageId: PageId, msg: String) extends RuntimeException(msg)

/**
 * Both this and EmptyContainerException build their message from the PageId alone.
 */
class NoSuchPageFileException(pageId: PageId)
  extends ContainerException(pageId, "No such page file: " + pageId)

class EmptyContainerException(pageId: PageId)
  extends ContainerException(pageId, "Empty container file " + pageId)

class CorruptedContainerException(pageId: PageId, msg: String)
  extends ContainerException(pageId, msg)

// Chunk 

class ChunkException(pageId: PageId, msg: String) extends ContainerException(pageId, msg) 

/**
 * The offset is kept as a field so a handler can read where the incomplete chunk starts.
 */
class IncompleteChunkException(pageId: PageId, msg: String, val offset: Int) 
  extends ChunkException(pageId, msg)

class CorruptedChunkException(pageId: PageId, msg: String)
  extends ChunkException(pageId, msg)
