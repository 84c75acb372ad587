/*
 * Saves password to the vault under alias with its entropy score and label, then refreshes the
 * vault and logs. The char copy is wiped and isLoading cleared even if saving throws.
 */
package dev.fentetra.sigil

import androidx.lifecycle.viewModelScope
import dev.fentetra.sigil.util.SecureMemory
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

fun SigilViewModel.saveToVault(password: String, alias: String) {
    viewModelScope.launch {
        val passwordChars = password.toCharArray()
        try {
            val entropy = SecureMemory.calculateEntropy(password)
            repository.saveToVault(alias, passwordChars, entropy.score, entropy.label)
            refreshVault()
            addLog("Key saved to Vault as '$alias'.")
        } finally {
            SecureMemory.wipe(passwordChars)
            _uiState.update { it.copy(isLoading = false) }
        }
    }
}
