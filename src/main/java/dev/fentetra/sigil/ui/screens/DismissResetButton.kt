/*
 * Renders a text button that closes the reset-settings dialog by setting its shared visibility
 * flag to false, leaving all settings untouched.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class DismissResetButton(private val showResetSettingsDialog: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        TextButton(onClick = { showResetSettingsDialog.value = false }) { Text("Dismiss") }
    }
}
