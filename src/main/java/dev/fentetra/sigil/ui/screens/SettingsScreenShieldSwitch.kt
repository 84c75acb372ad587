/*
 * Shows a toggle bound to the caller's screenShield state. Each change updates that state and
 * writes isScreenShieldEnabled to prefs at once, with no deferral.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import dev.fentetra.sigil.util.SigilPreferences

@Composable
fun SettingsScreenShieldSwitch(
    prefs : SigilPreferences,
    screenShield : MutableState<Boolean>
) {
    Switch(
        checked = screenShield.value,
        onCheckedChange = {
            screenShield.value = it
            prefs.isScreenShieldEnabled = it
        }
    )
}
