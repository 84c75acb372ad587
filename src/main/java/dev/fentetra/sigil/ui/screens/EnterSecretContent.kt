/*
 * Builds the entry step for a new secret: a centered prompt above a single-line masked text field.
 * Each edit goes through a remembered handler into the shared firstInput state, which the field
 * reads back as its value, so the caller holds the typed secret. The shared selectedLockType state
 * decides both digit-only filtering and which keyboard is offered.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import dev.fentetra.sigil.model.LockType

internal class EnterSecretContent(
    private val centerText: Modifier,
    private val centerAlign: TextAlign,
    private val firstInput: MutableState<String>,
    private val selectedLockType: MutableState<LockType>,
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = "Enter your new secret.",
                modifier = centerText,
                textAlign = centerAlign,
            )
            Spacer(Modifier.height(16.dp))
            // Created once, the handler reads selectedLockType.value on every edit, so a lock-type
            // change still applies. Filtering runs only on edits, so text already in firstInput is
            // not rechecked when the type changes.
            val onValueChange: (String) -> Unit = remember {
                { input ->
                    // A PIN keeps only its digits
                    val filtered = if (selectedLockType.value == LockType.PIN) {
                        // For example, typing "12a3" under PIN stores "123".
                        input.filter { it.isDigit() }
                    } else {
                        input
                    }
                    firstInput.value = filtered
                }
            }
            // The PIN type asks for a numeric password keyboard and other types ask for a general
            // password keyboard, while PasswordVisualTransformation masks every character.
            OutlinedTextField(
                value = firstInput.value,
                onValueChange = onValueChange,
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Secret") },
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(
                    keyboardType = if (selectedLockType.value == LockType.PIN) {
                        KeyboardType.NumberPassword
                    } else {
                        KeyboardType.Password
                    },
                ),
                singleLine = true,
            )
        }
    }
}
