/*
 * Wraps an integer pixel count in a Dimension.Pixels value.
 */
package coil.size

import androidx.annotation.Px

fun Dimension(@Px pixels: Int) = Dimension.Pixels(pixels)
