package i2.dedup.streaming.job

import i2.dedup.streaming.{FsckIncrementalInfo, FsckRequest}
import i2.dedup.streaming.repository.{MetadataRepository, Repository}

object RecoverabilityCheckJob {
  def apply(repo: Repository with MetadataRepository,
            req: FsckRequest): Job[FsckIncrementalInfo] = {
    null
  }
}
