// Stand-in for the miuix UI library (top.yukonga.miuix.kmp): SnackbarHostState, SnackbarDuration, SnackbarData
// and SnackbarHost.
package top.yukonga.miuix.kmp.basic

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Modifier
import material.snackbar.Snackbar
import material.snackbar.SnackbarItem
import material.snackbar.SnackbarVisualsData

enum class SnackbarDuration(val millis: kotlin.Long) { Short(4000L), Long(10000L) }

class SnackbarData(val visuals: SnackbarVisualsData)

class SnackbarHostState {
    /** The snackbars on show, oldest first. */
    val snackbars = mutableStateListOf<SnackbarItem>()

    /** Shows [message] and returns once it has been dismissed. */
    suspend fun showSnackbar(message: String, duration: SnackbarDuration = SnackbarDuration.Short) {
        val item = SnackbarItem(SnackbarData(SnackbarVisualsData(message, duration)))
        snackbars.add(item)
        try {
            item.done.await()
        } finally {
            snackbars.remove(item)
        }
    }
}

/**
 * Shows the snackbars of [hostState] through [snackbar], stacked at the bottom; each leaves after
 * its duration or when swiped aside. The host itself is the library's compiled one
 * (material.snackbar.Snackbar).
 */
@Composable
fun SnackbarHost(hostState: SnackbarHostState, modifier: Modifier = Modifier, snackbar: @Composable (SnackbarData) -> Unit) {
    Box(modifier) {
        Snackbar(hostState, Modifier, true, snackbar as ComposableLambda, currentComposer, 0)
    }
}
