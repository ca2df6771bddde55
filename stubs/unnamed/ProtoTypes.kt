// Stand-in for protobuf runtime types the unnamed proto pieces name (R8 constructor marker, CodedInputStreamReader slot, MapFieldSchemaLite, message converter).
package unnamed

/** Marker parameter of the decoders' constructors; always passed null. */
class CreationToken

/** Type of ProtoInputStream.limitState (the reader wrapper); holds nothing here. */
class CipherLimitState

/** The lite runtime's map field schema. */
class MapSchema

interface MessageConverter {
    fun convert(item: Any?): Any?
}
