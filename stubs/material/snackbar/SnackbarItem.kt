// Stand-in for the miuix UI library (top.yukonga.miuix.kmp): one queued snackbar of a SnackbarHostState.
package material.snackbar

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CompletableDeferred
import top.yukonga.miuix.kmp.basic.SnackbarData

/** [visible] turns false when it is dismissed; [done] completes once it has left the host. */
class SnackbarItem(val data: SnackbarData) {
    var visible by mutableStateOf(true)
    val done = CompletableDeferred<Unit>()
}
