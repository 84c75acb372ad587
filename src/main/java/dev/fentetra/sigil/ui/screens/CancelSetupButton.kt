/*
 * Shows a Cancel text button that runs the setup cleanup callback with false.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class CancelSetupButton(private val cleanupSetup: (Boolean) -> Unit) {
    @Composable
    operator fun invoke() {
        // Keyed on cleanupSetup, so a new callback yields a new click lambda.
        val onCancel = remember(cleanupSetup) { { cleanupSetup(false) } }
        TextButton(
            onClick = onCancel,
            content = { Text("Cancel") },
        )
    }
}
