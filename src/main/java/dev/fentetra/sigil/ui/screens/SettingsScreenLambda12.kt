package dev.fentetra.sigil.ui.screens

import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import dev.fentetra.sigil.SigilViewModel
import dev.fentetra.sigil.model.LockMode
import dev.fentetra.sigil.model.LockType

internal class SettingsScreenLambda12(
    private val viewModel: SigilViewModel,
    private val cleanupSetup: (Boolean) -> Unit,
    private val confirmInputDelegate: MutableState<String>,
    private val tempSecretDelegate: MutableState<String>,
    private val isSavingPinDelegate: MutableState<Boolean>,
    private val selectedLockTypeDelegate: MutableState<LockType>,
    private val pendingLockModeDelegate: MutableState<LockMode?>,
    private val lockModeDelegate: MutableState<LockMode>,
    private val errorDelegate: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // Keyed only on viewModel and cleanupSetup. Both inputs and the lock type are read at
        // click time, so typing needs no new lambda.
        val onConfirm: () -> Unit = remember(viewModel, cleanupSetup) {
            {
                if (confirmInputDelegate.value == tempSecretDelegate.value) {
                    // Set before the call so the button disables at once and a second tap cannot
                    // start another save.
                    isSavingPinDelegate.value = true
                    viewModel.setAppLock(
                        tempSecretDelegate.value,
                        selectedLockTypeDelegate.value,
                    ) { success ->
                        if (success) {
                            // With no pending mode recorded, a new secret falls back to CUSTOM.
                            val savedMode = pendingLockModeDelegate.value
                                ?: LockMode.CUSTOM
                            lockModeDelegate.value = savedMode
                            viewModel.setLockMode(savedMode)
                            // Runs only after the mode is stored, so the screen closes with the
                            // lock fully applied.
                            cleanupSetup(true)
                        } else {
                            // A failed save only re-enables the buttons. It sets no error, and the
                            // inputs stay for a retry.
                            isSavingPinDelegate.value = false
                        }
                    }
                } else {
                    // On a mismatch nothing is saved and both inputs are kept.
                    errorDelegate.value = true
                }
            }
        }
        Button(
            onClick = onConfirm,
            enabled = !isSavingPinDelegate.value,
        ) {
            SettingsScreenLambda12Button(isSavingPinDelegate)(this)
        }
    }
}
