/*
 * Draws a settings row that shows a boolean and reports taps to the caller. It keeps no state: the
 * checked value comes in, and the new value goes out through onCheckedChange.
 */
package com.syleto.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import top.yukonga.miuix.kmp.basic.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Switch row: title, optional subtitle and the switch. The whole row toggles; a disabled row is
 * dimmed and leaves taps to its parent, which may explain why it is disabled.
 */
@Composable
fun SwitchItem(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    title: String,
    subtitle: String? = null,
    enabled: Boolean = true,
) {
    // Colours come from the theme local, so the row follows whatever AppColors the caller
    // provides.
    val c = LocalAppColors.current
    // When enabled, toggleable makes the whole row one tap target that reports !checked and
    // announces itself as a switch. When disabled, the modifier is left out, so the row has no
    // click handling of its own.
    Row(
        Modifier
            .fillMaxWidth()
            .then(if (enabled) Modifier.toggleable(checked, role = Role.Switch, onValueChange = onCheckedChange) else Modifier)
            .alpha(if (enabled) 1f else 0.5f)
            .padding(horizontal = 20.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weighted column takes the leftover width, so long titles wrap while the switch stays
        // at the end.
        Column(Modifier.weight(1f)) {
            Text(title, color = c.fg, fontSize = 17.sp)
            subtitle?.let { Text(it, color = c.fg2, fontSize = 13.sp, modifier = Modifier.padding(top = 2.dp)) }
        }
        Spacer(Modifier.width(12.dp))
        // The switch gets no callback. The state change comes only from the row's toggleable, so
        // one tap produces one call.
        Switch(checked = checked, onCheckedChange = null, enabled = enabled)
    }
}
