/*
 * Value key combining a Resources.Theme and an integer id.
 */
package ui.cache

import android.content.res.Resources

internal data class Key(val theme: Resources.Theme, val id: Int)
