// Stand-in for coil's Dimension: Pixels and Undefined.
package coil.size

sealed class Dimension {
    data class Pixels(@JvmField val px: Int) : Dimension() {
        init {
            require(px > 0) { "px must be > 0." }
        }
    }

    object Undefined : Dimension()
}
