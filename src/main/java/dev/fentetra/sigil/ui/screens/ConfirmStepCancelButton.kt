/*
 * Renders a Cancel text button that calls the supplied cleanup callback with false, and disables
 * it while the shared saving flag is true.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ConfirmStepCancelButton(
    private val cleanupSetup: (Boolean) -> Unit,
    private val isSavingPin: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // Remembered with cleanupSetup as key, so recomposition reuses the same click lambda until
        // a different callback arrives.
        val onCancel: () -> Unit = remember(cleanupSetup) { { cleanupSetup(false) } }
        TextButton(
            onClick = onCancel,
            enabled = !isSavingPin.value,
        ) {
            Text("Cancel")
        }
    }
}
