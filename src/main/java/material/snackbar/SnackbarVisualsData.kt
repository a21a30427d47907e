/*
 * Holds a snackbar message and duration as a value: equality compares only those two, and toString
 * prints a null actionLabel and a false withDismissAction as fixed text.
 */
package material.snackbar

import top.yukonga.miuix.kmp.basic.SnackbarDuration

class SnackbarVisualsData(
    val message: String,
    val duration: SnackbarDuration,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SnackbarVisualsData) return false
        return message == other.message && duration == other.duration
    }

    override fun hashCode(): Int {
        // Only message and duration vary here, so equal objects always get equal hashes.
        val hash = (message.hashCode() * 961 + false.hashCode()) * 31
        return duration.hashCode() + hash
    }

    override fun toString(): String {
        return "SnackbarVisuals(" +
                "message=$message, " +
                "actionLabel=null, " +
                "withDismissAction=false, " +
                "duration=$duration)"
    }

}
