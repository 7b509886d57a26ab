/*
 * Serializes and deserializes a server status record over a Thrift protocol: a version number, two
 * states sent as 32-bit integers, a software version string, a nested garbage-collection result
 * struct and a list of repository records. Writing goes through the case class's write, which
 * emits fields in id order 1, 2, 3, 20, 21, 40 and then a stop marker; the companion's encoder
 * just delegates to it. Reading goes through the companion's decoder, which accepts fields in any
 * order, records each value with a flag saying it was seen, and builds the instance only after
 * every flag is set. Nested structs are read and written by their own types' decoders and write
 * methods.
 */
package i2.dedup.streaming
import com.twitter.scrooge.{ThriftStruct, ThriftStructCodec}
import org.apache.thrift.protocol._
import scala.collection.mutable.ArrayBuffer

/**
 * Each field's Thrift id and wire type come from the descriptors in the companion; repositories is
 * Nil when the constructor is called without it.
 */
case class ServerStatus(
  version: Int, 
  indexState: IndexState, 
  serverSoftwareVersion: String, 
  gcProcessState: GcProcessState, 
  lastGcResult: GCStatResult, 
  repositories: Seq[RepositoryInfo] = Nil
) extends ThriftStruct with Product {
  /**
   * Null reference fields are left out of the stream entirely, header included; version is a
   * primitive Int and is always written.
   */
  override def write(_oprot: TProtocol) {
    validate()
    _oprot.writeStructBegin(ServerStatus.STRUCT_DESC)
    val _item = version
    _oprot.writeFieldBegin(ServerStatus.VERSION_FIELD_DESC)
    _oprot.writeI32(_item)
    _oprot.writeFieldEnd()
    // The state goes on the wire as its integer value, matching the I32 type in
    // INDEXSTATE_FIELD_DESC.
    if (indexState ne null) {
      val _item = indexState
      _oprot.writeFieldBegin(ServerStatus.INDEXSTATE_FIELD_DESC)
      _oprot.writeI32(_item.value)
      _oprot.writeFieldEnd()
    }
    if (serverSoftwareVersion ne null) {
      val _item = serverSoftwareVersion
      _oprot.writeFieldBegin(ServerStatus.SERVERSOFTWAREVERSION_FIELD_DESC)
      _oprot.writeString(_item)
      _oprot.writeFieldEnd()
    }
    if (gcProcessState ne null) {
      val _item = gcProcessState
      _oprot.writeFieldBegin(ServerStatus.GCPROCESSSTATE_FIELD_DESC)
      _oprot.writeI32(_item.value)
      _oprot.writeFieldEnd()
    }
    if (lastGcResult ne null) {
      val _item = lastGcResult
      _oprot.writeFieldBegin(ServerStatus.LASTGCRESULT_FIELD_DESC)
      _item.write(_oprot)
      _oprot.writeFieldEnd()
    }
    if (repositories ne null) {
      val _item = repositories
      _oprot.writeFieldBegin(ServerStatus.REPOSITORIES_FIELD_DESC)
      // The list header carries the element type STRUCT and the element count, so the reader can
      // size its buffer and loop exactly that many times; three repositories give a header of size
      // 3 followed by three nested structs.
      _oprot.writeListBegin(new TList(TType.STRUCT, _item.size))
      _item.foreach { _item =>
        _item.write(_oprot)
      }
      _oprot.writeListEnd()
      _oprot.writeFieldEnd()
    }
    // The stop marker is what ends the decoder's field loop, so it must come after every field and
    // before writeStructEnd.
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  /**
   * Always returns true, so the call at the start of write never rejects an instance.
   */
  def validate(): Boolean = true
}

object ServerStatus extends ThriftStructCodec[ServerStatus] {
  /**
   * Fields are matched on the wire by these ids, not by position: the ids jump from 3 to 20 and
   * 40, and the decoder's cases use the same numbers, so changing one here makes data written with
   * the old id unreadable as that field.
   */
  val STRUCT_DESC = new TStruct("ServerStatus")
  val VERSION_FIELD_DESC = new TField("version", TType.I32, 1)
  val INDEXSTATE_FIELD_DESC = new TField("indexState", TType.I32, 2)
  val SERVERSOFTWAREVERSION_FIELD_DESC = new TField("serverSoftwareVersion", TType.STRING, 3)
  val GCPROCESSSTATE_FIELD_DESC = new TField("gcProcessState", TType.I32, 20)
  val LASTGCRESULT_FIELD_DESC = new TField("lastGcResult", TType.STRUCT, 21)
  val REPOSITORIES_FIELD_DESC = new TField("repositories", TType.LIST, 40)

  /**
   * The starting values of 0 and null are placeholders only; the _got flags, not the values,
   * decide whether a field was present.
   */
  val decoder = { (_iprot: TProtocol) =>
    var version: Int = 0
    var _got_version = false
    var indexState: IndexState = null
    var _got_indexState = false
    var serverSoftwareVersion: String = null
    var _got_serverSoftwareVersion = false
    var gcProcessState: GcProcessState = null
    var _got_gcProcessState = false
    var lastGcResult: GCStatResult = null
    var _got_lastGcResult = false
    var repositories: Seq[RepositoryInfo] = null
    var _got_repositories = false
    var _done = false
    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      // A STOP type ends the loop, and readFieldEnd is not called for it.
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 => { /* version */
            _field.`type` match {
              case TType.I32 => {
                version = _iprot.readI32()
                _got_version = true
              }
              // A known id arriving with an unexpected wire type is skipped rather than failing
              // here, so its flag stays false and the checks after the loop throw.
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 2 => { /* indexState */
            _field.`type` match {
              case TType.I32 => {
                indexState = IndexState(_iprot.readI32())
                _got_indexState = true
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 3 => { /* serverSoftwareVersion */
            _field.`type` match {
              case TType.STRING => {
                serverSoftwareVersion = _iprot.readString()
                _got_serverSoftwareVersion = true
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 20 => { /* gcProcessState */
            _field.`type` match {
              case TType.I32 => {
                gcProcessState = GcProcessState(_iprot.readI32())
                _got_gcProcessState = true
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 21 => { /* lastGcResult */
            _field.`type` match {
              case TType.STRUCT => {
                lastGcResult = GCStatResult.decoder(_iprot)
                _got_lastGcResult = true
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          case 40 => { /* repositories */
            _field.`type` match {
              case TType.LIST => {
                repositories = {
                  val _list = _iprot.readListBegin()
                  // The buffer is sized from the count in the list header; an empty list gives an
                  // empty Seq and still sets the flag.
                  val _rv = new ArrayBuffer[RepositoryInfo](_list.size)
                  var _i = 0
                  while (_i < _list.size) {
                    _rv += {
                      RepositoryInfo.decoder(_iprot)
                    }
                    _i += 1
                  }
                  _iprot.readListEnd()
                  _rv.toSeq
                }
                _got_repositories = true
              }
              case _ => TProtocolUtil.skip(_iprot, _field.`type`)
            }
          }
          // Unrecognized ids are skipped whole, so readers pass over fields they do not know
          // without error.
          case _ => TProtocolUtil.skip(_iprot, _field.`type`)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()
    // The presence checks run only after readStructEnd and in id order, so the exception names the
    // lowest-id missing field: a stream holding only version and indexState fails on
    // serverSoftwareVersion.
    if (!_got_version) throw new TProtocolException("Required field 'version' was not found in serialized data for struct ServerStatus")
    if (!_got_indexState) throw new TProtocolException("Required field 'indexState' was not found in serialized data for struct ServerStatus")
    if (!_got_serverSoftwareVersion) throw new TProtocolException("Required field 'serverSoftwareVersion' was not found in serialized data for struct ServerStatus")
    if (!_got_gcProcessState) throw new TProtocolException("Required field 'gcProcessState' was not found in serialized data for struct ServerStatus")
    if (!_got_lastGcResult) throw new TProtocolException("Required field 'lastGcResult' was not found in serialized data for struct ServerStatus")
    if (!_got_repositories) throw new TProtocolException("Required field 'repositories' was not found in serialized data for struct ServerStatus")
    new ServerStatus(
      version,
      indexState,
      serverSoftwareVersion,
      gcProcessState,
      lastGcResult,
      repositories
    )
  }

  /**
   * Delegates to write, so encoding also runs validate and leaves out null fields as write does.
   */
  val encoder = { (_item: ServerStatus, _oproto: TProtocol) => _item.write(_oproto) }
}
