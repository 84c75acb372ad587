/*
 * A text button labelled Close that calls the supplied onDismiss lambda directly when clicked,
 * with no state of its own.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

internal class AdvancedColorPickerDialogCloseButton(
    private val onDismiss: () -> Unit
) {
    @Composable
    operator fun invoke() {
        TextButton(onClick = onDismiss) {
            Text("Close")
        }
    }
}
