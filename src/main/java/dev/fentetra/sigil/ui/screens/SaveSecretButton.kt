/*
 * Runs the last step of the app-lock setup. On a tap it compares the confirmation with the first
 * entry and passes a match, with the chosen lock type, to viewModel.setAppLock. On success it
 * records the lock mode and closes the flow through cleanupSetup. Every piece of state is a
 * MutableState owned by SettingsScreen and written here directly, so the screen redraws from the
 * same objects. isSavingPin is shared with SaveSecretButtonLabel and gates the button.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import dev.fentetra.sigil.SigilViewModel
import dev.fentetra.sigil.model.LockMode
import dev.fentetra.sigil.model.LockType

internal class SaveSecretButton(
    private val viewModel: SigilViewModel,
    private val cleanupSetup: (Boolean) -> Unit,
    private val confirmInput: MutableState<String>,
    private val tempSecret: MutableState<String>,
    private val isSavingPin: MutableState<Boolean>,
    private val selectedLockType: MutableState<LockType>,
    private val pendingLockMode: MutableState<LockMode?>,
    private val lockMode: MutableState<LockMode>,
    private val setupError: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // Keyed only on viewModel and cleanupSetup. Both inputs and the lock type are read at
        // click time, so typing needs no new lambda.
        val onConfirm: () -> Unit = remember(viewModel, cleanupSetup) {
            {
                // The match is exact and case-sensitive, so "1234" against "1234 " counts as a
                // mismatch.
                if (confirmInput.value == tempSecret.value) {
                    // Set before the call so the button disables at once and a second tap cannot
                    // start another save.
                    isSavingPin.value = true
                    viewModel.setAppLock(
                        tempSecret.value,
                        selectedLockType.value,
                    ) { success ->
                        if (success) {
                            // With no pending mode recorded, a new secret falls back to CUSTOM.
                            val savedMode = pendingLockMode.value
                                ?: LockMode.CUSTOM
                            // This updates the screen's lock mode state, which drives the App Lock
                            // section's visibility, alongside the stored mode.
                            lockMode.value = savedMode
                            viewModel.setLockMode(savedMode)
                            // Runs only after the mode is stored, so the screen closes with the
                            // lock fully applied.
                            cleanupSetup(true)
                        } else {
                            // A failed save only re-enables the buttons. It sets no error, and the
                            // inputs stay for a retry.
                            isSavingPin.value = false
                        }
                    }
                } else {
                    // On a mismatch nothing is saved and both inputs are kept.
                    setupError.value = true
                }
            }
        }
        Button(
            onClick = onConfirm,
            enabled = !isSavingPin.value,
        ) {
            // The label reads the same isSavingPin, so the spinner and the disabled state always
            // change together.
            SaveSecretButtonLabel(isSavingPin)(this)
        }
    }
}
