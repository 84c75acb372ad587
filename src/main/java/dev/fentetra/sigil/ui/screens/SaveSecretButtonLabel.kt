/*
 * Picks the confirm button's content from isSavingPin: a small spinner while a save runs, and the
 * text otherwise.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class SaveSecretButtonLabel(
    private val isSavingPin: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(buttonScope: RowScope) {
        // The spinner replaces the label while a save is running. The parent button is disabled
        // for the same flag.
        if (isSavingPin.value) {
            // At 16.dp the spinner sits in the button's content row in place of the label text.
            CircularProgressIndicator(modifier = Modifier.size(16.dp))
        } else {
            Text("Confirm & Save")
        }
    }
}
