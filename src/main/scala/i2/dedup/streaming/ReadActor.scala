/*
 * ReadActor: a final class holding a client session, with no members.
 */
package i2.dedup.streaming

private final class ReadActor(protected val sess: ClientSession)
  extends ClientSessionLogging {

}
