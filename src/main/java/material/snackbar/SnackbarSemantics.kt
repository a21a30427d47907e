/*
 * Sets switch accessibility semantics on a node: role Switch, On or Off from checked, and a
 * Disabled marker when not enabled.
 */
package material.snackbar

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.toggleableState
import androidx.compose.ui.state.ToggleableState

class SwitchSemantics(
    val checked: Boolean,
    val enabled: Boolean,
) : (SemanticsPropertyReceiver) -> Unit {
    /**
     * checked sets On or Off. The semantics.SemanticsProperties.Disabled entry is added only when enabled is false.
     */
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        val semantics = receiver as SemanticsPropertyReceiver
        // Role and toggle state are set on every call, so a disabled switch still reports On or
        // Off.
        semantics.role = Role.Switch
        semantics.toggleableState = if (checked) ToggleableState.On else ToggleableState.Off
        val unit = Unit
        if (!enabled) {
            semantics.set(SemanticsProperties.Disabled, unit)
        }

        return unit
    }

}
