/*
 * A closed set of body kinds a glass sheet can show, so a when expression over them needs no else
 * branch.
 */
package com.syleto.ui

import android.graphics.Bitmap

sealed interface GlassSheetContent {
    class Message(val text: String) : GlassSheetContent
    class Lines(val lines: List<String>) : GlassSheetContent
    class Blocks(val blocks: List<Pair<String, String>>) : GlassSheetContent
    class Actions(val actions: List<GlassSheetAction>) : GlassSheetContent
    class Picture(val bitmap: Bitmap, val note: String) : GlassSheetContent
}
