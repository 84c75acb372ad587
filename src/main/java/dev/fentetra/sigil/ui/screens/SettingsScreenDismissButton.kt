/*
 * Renders a Done text button that closes the verify dialog by setting the shared
 * showVerifyPinDialog flag to false.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun SettingsScreenDismissButton(showVerifyPinDialog: MutableState<Boolean>) {
	TextButton(
			onClick = { showVerifyPinDialog.value = false },
			content = { Text("Done") }
	)

}
