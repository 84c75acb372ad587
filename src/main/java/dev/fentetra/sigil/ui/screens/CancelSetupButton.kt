package dev.fentetra.sigil.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class CancelSetupButton(private val cleanupSetup: Function1<Boolean, Unit>) {
    @Composable
    operator fun invoke() {
        // Keyed on cleanupSetup so a changed callback replaces the remembered lambda.
        val tmp0 = remember(cleanupSetup) { { cleanupSetup(false) } }
        TextButton(
            onClick = tmp0,
            content = { Text("Cancel") },
        )
    }
}
