/*
 * Holds one observable, nullable PendingState, and pairs each PendingState with the Deferred whose
 * completion ends its display.
 */
package ui.state

import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.Deferred

/** The state on show ([shown]), null when none is. */
internal class StateHolder {
    val shown = mutableStateOf<PendingState?>(null)
}

/** A state that stays on show until [source] completes. */
internal class PendingState(val source: Deferred<*>)
