package coil.size

data class Size(val width: Dimension, val height: Dimension) {

    companion object {

        /**
         * One shared value with Dimension.Undefined on both sides. It equals any Size built the same
         * way.
         */
        val ORIGINAL = Size(Dimension.Undefined, Dimension.Undefined)
    }
}
