// Stand-in for the measurement SDK's Phenotype flags (PhenotypeFlag, its factory and content URI, the flag suppliers and flag set) that AnalyticsFixFlags and AnalyticsFlagsProvider call.
package unnamed

object FlagSource {
    /** The Phenotype content URI of [packageName]. */
    @JvmStatic
    fun forPackage(packageName: String): String = "content://com.google.android.gms.phenotype/$packageName"
}

class FlagFactory(@JvmField val source: String) {
    fun build(): FlagFactory = this

    fun createBooleanFlag(name: String, defaultValue: Boolean): MeasurementFlag = MeasurementFlag(source, name, defaultValue)
}

/** No Phenotype provider runs on this host, so a flag reads as its default. */
class MeasurementFlag(@JvmField val source: String, @JvmField val name: String, private val defaultValue: Any) {
    fun getValue(): Any = defaultValue
}

interface AnalyticsFixFeature {
    fun isEnabled(): Boolean
}

interface FlagsSupplier {
    fun getFlags(): Any?
}

interface AnalyticsFlags {
    fun updateFlagEnabled(): Boolean
    fun refreshFlags(): Boolean
    fun safeModeEnabled(): Boolean
}

/** The analytics flag set at its release defaults (all on). */
class AnalyticsFlagsSource : AnalyticsFlags {
    override fun updateFlagEnabled(): Boolean = true
    override fun refreshFlags(): Boolean = true
    override fun safeModeEnabled(): Boolean = true
}
