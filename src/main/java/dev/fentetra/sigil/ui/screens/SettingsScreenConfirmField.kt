/*
 * Shows the confirmation step for an app secret: a centered prompt, a masked single-line field
 * and, while the shared error flag is set, a centered mismatch message. All state lives in
 * MutableState objects owned by the caller. This composable only writes confirmInput and clears
 * error, so the match check and setting error happen elsewhere. The selected lock type chooses
 * both the input filter and the keyboard.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import dev.fentetra.sigil.model.LockType

@Composable
internal fun SettingsScreenConfirmField(
    centerText: Modifier,
    centerAlign: TextAlign,
    confirmInput: MutableState<String>,
    error: MutableState<Boolean>,
    selectedLockType: MutableState<LockType>
) {
	Column(
			modifier = Modifier.fillMaxWidth(),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.CenterHorizontally
	)
	{
		Text(
				modifier = centerText,
				text = "Re-enter to confirm.",
				textAlign = centerAlign
		)
		Spacer(Modifier.height(16.dp))
		// Every edit clears error, so the message and red outline disappear as soon as the user
		// retypes. The keyboard is numeric for PIN and a plain password keyboard otherwise.
		OutlinedTextField(
				value = confirmInput.value,
				onValueChange = { newValue ->
					// PINs accept digits only
					confirmInput.value = if (selectedLockType.value == LockType.PIN) newValue.filter {
						// Non-digits are stripped from typed or pasted text, so an input of 12a3
						// is stored as 123.
						it.isDigit()
					} else newValue
					error.value = false
				},
				label = { Text("Confirm App Secret") },
				modifier = Modifier.fillMaxWidth(),
				singleLine = true,
				visualTransformation = PasswordVisualTransformation(),
				keyboardOptions = KeyboardOptions(
						keyboardType = if (selectedLockType.value == LockType.PIN) KeyboardType.NumberPassword else KeyboardType.Password
				),
				isError = error.value
		)
		// The message appears only while error is true, which no code in this composable sets.
		if (error.value) {
			Text(
					text = "Secrets do not match.",
					color = MaterialTheme.colorScheme.error,
					style = MaterialTheme.typography.bodySmall,
					modifier = Modifier
							.padding(top = 4.dp)
							.fillMaxWidth(),
					textAlign = centerAlign
			)
		}
	}
}
