/*
 * Decrypts the current input with the current password in a coroutine. It writes either the
 * plaintext or a help text into the auto or manual output and clears isLoading. A raw profile in
 * AUTO mode uses CryptoEngine.decryptRaw with a single algorithm, and anything else uses the
 * regular decrypt. The password and plaintext byte buffers are wiped once they are no longer
 * needed.
 */
package dev.fentetra.sigil

import androidx.lifecycle.viewModelScope
import dev.fentetra.sigil.crypto.CryptoEngine
import dev.fentetra.sigil.model.SigilMode
import dev.fentetra.sigil.util.SecureMemory
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

fun SigilViewModel.onDecrypt() {
    // State is read once before launching, so the password, text, mode and profile used are those
    // at call time.
    val currentState = uiState.value
    val pwdString = currentState.finalPassword
    val inputText = currentState.actualText

    viewModelScope.launch {
        val pwdChars = pwdString.toCharArray()
        try {
            val config = activeKdfConfig

            val resultBytes = if (currentState.selectedMode == SigilMode.AUTO && currentState.activeProfile.isRaw) {
                // Raw Decryption
                val algo = currentState.activeProfile.layers.firstOrNull() ?: CryptoEngine.Algorithm.AES_GCM
                addLog("Mode: Raw Decryption (${algo.name}). Expecting raw container.")
                CryptoEngine.decryptRaw(inputText, pwdChars, algo, config) { msg -> addLog(msg) }
            } else {
                CryptoEngine.decrypt(inputText, pwdChars, config) { msg -> addLog(msg) }
            }

            // --- Success Handling & Wiping ---
            val result = String(resultBytes, Charsets.UTF_8)
            // Wipe the decrypted data immediately after converting to string
            SecureMemory.wipe(resultBytes)

            // The output field is picked from the state at update time, not from the snapshot
            // taken above.
            _uiState.update {
                if (it.selectedMode == SigilMode.AUTO) it.copy(autoOutput = result, isLoading = false)
                else it.copy(manualOutput = result, isLoading = false)
            }
        } catch (e: Exception) {
            val errorMsg = buildString {
                // The error text uses the same raw test as the decryption path, so raw failures
                // get their own message.
                if (currentState.selectedMode == SigilMode.AUTO && currentState.activeProfile.isRaw) {
                    append("Raw Decryption Failed\n")
                    append("--------------------------\n")
                    append("Integrity validation is disabled in Raw mode. Please manually ensure the password, profile, and data are correct.")
                } else {
                    append("Decryption Failed\n")
                    append("--------------------------\n")
                    append("The system could not decrypt the data. Please verify the following:\n")
                    append(" • Credentials: Is the password/key correct?\n")
                    append(" • Integrity: The data may be corrupted or truncated.\n")
                    append(" • Security Parameters: Check KDF iterations and memory limits.\n")
                    append(" • Profile Context: Ensure you are using the correct profile.\n")
                }
            }
            _uiState.update {
                if (it.selectedMode == SigilMode.AUTO) it.copy(autoOutput = errorMsg, isLoading = false)
                else it.copy(manualOutput = errorMsg, isLoading = false)
            }
            // The exception detail goes only to the log, not to the output shown.
            val detailedMessage = e.message ?: "Unknown error"
            addLog("Decryption Failed - ${e.javaClass.simpleName}: $detailedMessage")
        } finally {
            // --- Password CharArray Wiping ---
            SecureMemory.wipe(pwdChars)
        }
    }
}
