/*
 * Runs the save step for a new key name: a click with a non-blank name either saves it or, when an
 * existing alias matches, swaps the name dialog for an overwrite dialog. Name and dialog flags are
 * MutableState holders shared with the caller.
 */
package dev.fentetra.sigil.ui.components

import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

import dev.fentetra.sigil.data.VaultEntry

internal class SecurePasswordInputSaveButton(
    private val vaultEntries: List<VaultEntry>,
    private val onSaveRequested: (String) -> Unit,
    private val haptic: HapticFeedback,
    private val newKeyName: MutableState<String>,
    private val showNameDialog: MutableState<Boolean>,
    private val showOverwriteDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // The lambda reads newKeyName.value when clicked, so typing does not require rebuilding
        // it; it is rebuilt only when entries, callback or haptic change.
        val onClick = remember(vaultEntries, onSaveRequested, haptic) {
            {
                // A blank or whitespace-only name makes the click do nothing and leaves the dialog
                // open.
                if (newKeyName.value.isNotBlank()) {
                    // An existing alias (case-insensitive) asks for overwrite confirmation first
                    val exists = vaultEntries.any { it.alias.equals(newKeyName.value, ignoreCase = true) }
                    // For example, with an entry "Work" and typed "work", the overwrite dialog
                    // opens and onSaveRequested is not called here.
                    if (exists) {
                        showNameDialog.value = false
                        showOverwriteDialog.value = true
                    } else {
                        // Saves the name exactly as typed, untrimmed, before closing the dialog.
                        onSaveRequested(newKeyName.value)
                        showNameDialog.value = false
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    }
                }
            }
        }

        Button(onClick = onClick) {
            SecurePasswordInputSaveLabel()
        }
    }
}
