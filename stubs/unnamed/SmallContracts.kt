// Stand-in for the small library contracts the unnamed pieces implement or name (value source, settings base, config provider and snapshot, event callback and payload).
package unnamed

interface ValueSource {
    fun value(): Int
    fun reset()
}

open class BaseSettings

interface ConfigProvider {
    fun getConfig(): ConfigSnapshot
}

/** One immutable set of configuration values. */
class ConfigSnapshot private constructor() {
    companion object {
        @JvmStatic
        fun create(): ConfigSnapshot = ConfigSnapshot()
    }
}

interface EventCallback {
    fun accept(event: Any?)
}

interface EventPayload
