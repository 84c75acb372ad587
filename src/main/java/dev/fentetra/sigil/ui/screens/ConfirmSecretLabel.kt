/*
 * Draws the fixed "Confirm Secret" heading as a composable invoked like a function, using the
 * modifier and text alignment given at construction.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

internal class ConfirmSecretLabel(
    private val centerText: Modifier,
    private val centerAlign: TextAlign,
) {
    @Composable
    operator fun invoke() {
        Text(
            text = "Confirm Secret",
            modifier = centerText,
            textAlign = centerAlign,
        )
    }
}
