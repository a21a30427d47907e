/*
 * Stores a window's bounds and density, and compares and hashes instances by both values.
 */
package ui.window

import android.graphics.Rect
import androidx.window.core.Bounds

class WindowMetrics(bounds: Rect, val density: Float) {

    /**
     * The Rect's values are copied into a Bounds at construction, so later changes to the passed
     * Rect do not affect this object.
     */
    private val _bounds = Bounds(bounds.left, bounds.top, bounds.right, bounds.bottom)

    /**
     * Each call returns a new Rect, so a caller's changes to it do not reach the stored bounds.
     */
    fun getBounds(): Rect {
        val bounds = _bounds
        return Rect(bounds.left, bounds.top, bounds.right, bounds.bottom)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as WindowMetrics
        if (_bounds != other._bounds) return false
        return density == other.density
    }

    override fun hashCode(): Int {
        var result = _bounds.hashCode()
        result = 31 * result + density.hashCode()
        return result
    }

    override fun toString(): String {
        return "WindowMetrics(_bounds=$_bounds, density=$density)"
    }

}
