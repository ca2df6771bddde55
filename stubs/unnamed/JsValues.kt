// Stand-in for the measurement SDK's script-engine values (zzap value contract, zzg scope, zzat string value).
package unnamed

interface JsValue {
    fun asBoolean(): Boolean?
    fun asNumber(): Double?
    fun asString(): String?
    fun copy(): JsValue?
    fun iterator(): Iterator<JsValue>?
    fun invokeMethod(name: String?, scope: ScriptScope?, params: List<*>?): JsValue?
}

/** Scope a script method runs in. */
class ScriptScope

class JsStringValue(value: String?) : JsValue {
    private val text = value ?: ""

    override fun asBoolean(): Boolean = text.isNotEmpty()
    override fun asNumber(): Double = if (text.isBlank()) 0.0 else text.trim().toDoubleOrNull() ?: Double.NaN
    override fun asString(): String = text
    override fun copy(): JsValue = this
    override fun iterator(): Iterator<JsValue> = text.map { JsStringValue(it.toString()) }.iterator()

    /**
     * Only toString is served. Any other name throws, although the SDK's string value serves
     * further String methods.
     */
    override fun invokeMethod(name: String?, scope: ScriptScope?, params: List<*>?): JsValue {
        if (name != "toString") throw IllegalArgumentException("$name is not a String function")
        return this
    }

    override fun equals(other: Any?): Boolean = other is JsStringValue && other.text == text
    override fun hashCode(): Int = text.hashCode()
    override fun toString(): String = "\"$text\""
}
