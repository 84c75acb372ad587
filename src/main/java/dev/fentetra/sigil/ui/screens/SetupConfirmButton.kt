/*
 * Shows a Next button for the first secret entry: it is enabled only while firstInput holds text,
 * and clicking copies that text into tempSecret and sets setupStep to 2.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class SetupConfirmButton(private val firstInput: MutableState<String>, private val tempSecret: MutableState<String>, private val setupStep: MutableIntState) {
    @Composable
    operator fun invoke() {
        // Keeps the first entry and moves on to the confirmation step
        val onNext = remember {
            {
                // Repeats the enabled check, so an empty entry never reaches tempSecret or
                // advances the step.
                if (firstInput.value.length > 0) {
                    tempSecret.value = firstInput.value
                    setupStep.intValue = 2
                }
            }
        }
        Button(
            onClick = onNext,
            enabled = firstInput.value.length > 0,
            content = { Text("Next") },
        )
    }
}
