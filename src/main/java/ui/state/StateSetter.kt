package ui.state

import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.Deferred

internal class StateSetter(private val holder: StateHolder, private val backdrop: BackdropState) {
    suspend operator fun invoke() {
        // The finally block clears the label even if awaiting is cancelled or throws.
        try {
            // Set target state.
            holder.label.value = backdrop
            backdrop.source.await()
        } finally {
            // Clean up.
            holder.label.value = null
        }
    }
}

/** The state on show ([label]), null when none is. */
internal class StateHolder {
    val label = mutableStateOf<BackdropState?>(null)
}

/** A state that stays on show until [source] completes. */
internal class BackdropState(val source: Deferred<*>)
