// Stand-in for coil's Dimension (yofffOy): Pixels (OyfyOee) and Undefined (yOffoO).
package coil.size

sealed class yofffOy {
    data class OyfyOee(@JvmField val px: Int) : yofffOy() {
        init {
            require(px > 0) { "px must be > 0." }
        }
    }

    object yOffoO : yofffOy()
}
