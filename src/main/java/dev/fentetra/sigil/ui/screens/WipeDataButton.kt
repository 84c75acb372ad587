/*
 * Shows a button in the theme's error colour that calls wipeAllData on the given view model
 * directly on every press.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import dev.fentetra.sigil.SigilViewModel

@Composable
internal fun WipeDataButton(viewModel: SigilViewModel) {
    Button(
        onClick = { viewModel.wipeAllData() },
        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
    ) { Text("Wipe All Data") }
}
