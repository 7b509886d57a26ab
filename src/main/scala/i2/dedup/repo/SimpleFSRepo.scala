package i2.dedup.repo

import grizzled.slf4j.Logging
import java.io.File

/**
 * Filesystem repo strategy
 */
private[dedup] class SimpleFSRepo(val basedir: String, val readaheadBytes: Int = 1024*128)
  extends Repo with SimpleFSRepoIOStrategy with SimpleFSRepoNamingStrategy with SimpleFSIOStrategy with SimpleFSRepoIterable with Logging
{
  def startWritePage(pageId: PageId) = {
    debug("start write page: " + pageId)
    openPageWritable(pagePath_(pageId).path, pageId)
  }
  def startReplacePage(pageId: PageId) =
    openReplacementFile(replacementPagePath(pageId), pagePath(pageId), pageId)
  def startWritePageSummary(pageId: PageId) =
    openPageSummaryWritable(pageSummaryPath(pageId), pageId)
  def startReadPageSummary(pageId: PageId) = openPageSummaryReadable(pageSummaryPath(pageId), pageId)

  def startReadPage(pageId: PageId) = openPageReadable(pagePath(pageId), pageId)

  def pageFile(pageId: PageId) = new File(pagePath(pageId))

  def label() = read(labelFilePath)
  def uuid() = read(uuidFilePath)
  def version() = read(versionFilePath)

  override def pageByteSize(pageId: PageId) = pagePath_(pageId).size
}

private[dedup] object SimpleFSRepo extends SimpleFSIOStrategy {
    
  /**
   * Initialize a new repo by laying out the filesystem structure
   */
  def createRepo(config: RepoConfig, uuid: String): SimpleFSRepo = {
    // Use an anonymous naming strategy to resolve the repo's file paths

    val naming = new SimpleFSRepoNamingStrategy {
      def basedir = config.path
    }
    // Any one of the three marker files counts as an existing repo, so the throw happens before
    // anything is overwritten.
    if (exists(naming.versionFilePath) || exists(naming.labelFilePath) || exists(naming.uuidFilePath)) {
      throw new RepoExistsException(config.path)
    }

    // A new repo starts at version "0".
    create(naming.versionFilePath, "0".getBytes)
    create(naming.labelFilePath, config.repoId.getBytes)
    create(naming.uuidFilePath, uuid.getBytes)

    openRepo(config)
  }

  /**
   * Open an existing repository and return a Repo instance to manage it.
   * @param config used to lookup the existing repo
   * @throws NoSuchRepoException if the repository does not exist
   */
  def openRepo(config: RepoConfig): SimpleFSRepo = {
    val naming = new SimpleFSRepoNamingStrategy {
      def basedir = config.path
    }
    // Only the version file is checked, so a directory missing the label or uuid file still opens.
    if (!exists(naming.versionFilePath)) {
      throw new NoSuchRepoException(config.path)
    }

    // The config supplies only the path, so readaheadBytes keeps its 128 KiB default.
    new SimpleFSRepo(config.path)
  }

  def apply(config: RepoConfig): SimpleFSRepo = openRepo(config)
}
