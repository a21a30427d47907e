package ui.state

internal class StateSetter(private val holder: StateHolder, private val state: PendingState) {
    suspend operator fun invoke() {
        // The finally block clears the holder even if awaiting is cancelled or throws.
        try {
            // Set target state.
            holder.shown.value = state
            state.source.await()
        } finally {
            // Clean up.
            holder.shown.value = null
        }
    }
}
