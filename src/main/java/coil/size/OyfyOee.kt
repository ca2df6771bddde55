package coil.size

import androidx.annotation.Px

fun OyfyOee(@Px pixels: Int) = yofffOy.OyfyOee(pixels)
