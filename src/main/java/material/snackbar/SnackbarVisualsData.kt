package material.snackbar

class SnackbarVisualsData(
    val message: String,
    val duration: SnackbarDuration,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SnackbarVisualsData) return false
        return message == other.message && duration == other.duration
    }

    /**
     * Built only from message and duration, the fields equals compares, so equal objects hash
     * alike. 961 is 31 × 31.
     */
    override fun hashCode(): Int {
        val hash = A.a_2.c(message.hashCode() * 961, 31, false)
        return duration.hashCode() + hash
    }

    /**
     * actionLabel and withDismissAction are fixed text here, not stored fields.
     */
    override fun toString(): String {
        return "SnackbarVisuals(" +
                "message=$message, " +
                "actionLabel=null, " +
                "withDismissAction=false, " +
                "duration=$duration)"
    }

}
