/*
 * Renders a button that tests the entered text with viewModel.verifyAppSecret and puts the boolean
 * outcome into caller-owned verificationResult.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import dev.fentetra.sigil.SigilViewModel

@Composable
internal fun SettingsScreenVerifyButton(
    viewModel: SigilViewModel,
    isVerifying: MutableState<Boolean>,
    testInput: MutableState<String>,
    verificationResult: MutableState<Boolean?>
) {
	// isVerifying is set before the call and cleared in its callback, which keeps the button
	// disabled while the check runs. Empty input also keeps it disabled.
	Button(
			onClick = {
				isVerifying.value = true
				viewModel.verifyAppSecret(testInput.value) { isValid ->
					isVerifying.value = false
					verificationResult.value = isValid
				}
			}, enabled = !isVerifying.value && testInput.value.isNotEmpty(),

			content = {
				SettingsScreenCheckLabel(isVerifying)
			})
}
