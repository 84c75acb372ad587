/*
 * Shows an OK button whose click sets the shared showSecurityErrorDialog state to false; the click
 * lambda is remembered, so recompositions reuse the same handler.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class DismissSecurityErrorButton(private val showSecurityErrorDialog: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        val onDismiss = remember { { showSecurityErrorDialog.value = false } }
        Button(
            onClick = onDismiss,
            content = { Text("OK") },
        )
    }
}
