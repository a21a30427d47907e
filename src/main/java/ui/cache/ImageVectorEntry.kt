/*
 * Pairs an ImageVector with an int of configuration flags, compared by value.
 */
package ui.cache

import androidx.compose.ui.graphics.vector.ImageVector

internal data class ImageVectorEntry(
    val imageVector: ImageVector,
    val configFlags: Int,
)
