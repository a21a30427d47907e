package ui.state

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
