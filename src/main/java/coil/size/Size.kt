package coil.size

data class Size(val width: yofffOy, val height: yofffOy) {

    companion object {

        /**
         * One shared value with yofffOy.yOffoO on both sides. It equals any Size built the same
         * way.
         */
        val fefOyf = Size(yofffOy.yOffoO, yofffOy.yOffoO)
    }
}
