/*
 * Renders a "Cancel" text button that only sets the caller's showWipeDataDialog state to false.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun WipeDataDialogButton(showWipeDataDialog: MutableState<Boolean>) {
    TextButton(onClick = { showWipeDataDialog.value = false }) { Text("Cancel") }
}
