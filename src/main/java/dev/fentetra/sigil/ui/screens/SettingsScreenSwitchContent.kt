/*
 * Shows a switch for the grace period setting; each toggle updates the caller's state for display
 * and saves the value through SigilPreferences.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import dev.fentetra.sigil.util.SigilPreferences

@Composable
internal fun SettingsScreenSwitchContent(prefs: SigilPreferences, graceEnabledState: MutableState<Boolean>) {
    Switch(checked = graceEnabledState.value, onCheckedChange = {
        graceEnabledState.value = it
        prefs.setGracePeriodEnabled(it)
    })
}
