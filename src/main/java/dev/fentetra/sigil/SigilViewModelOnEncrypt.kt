/*
 * Encrypts the current input in a coroutine, writes the result to the auto or manual output and
 * clears isLoading. A raw AUTO profile uses CryptoEngine.encryptRaw with one algorithm. Otherwise
 * the layers and compression come from the active profile in AUTO mode, or from the custom layers
 * in manual mode. The password CharArray is wiped on every path.
 */
package dev.fentetra.sigil

import androidx.lifecycle.viewModelScope
import dev.fentetra.sigil.crypto.CryptoEngine
import dev.fentetra.sigil.model.SigilMode
import dev.fentetra.sigil.util.SecureMemory
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

fun SigilViewModel.onEncrypt() {
    val currentState = uiState.value
    val pwdString = currentState.finalPassword
    val inputText = currentState.actualText

    viewModelScope.launch {
        // The CharArray is made inside the coroutine so the finally block below can wipe it
        // whatever happens.
        val pwdChars = pwdString.toCharArray()
        try {
            val config = activeKdfConfig

            val layers: List<CryptoEngine.Algorithm>
            val isCompEnabled: Boolean
            val result: String

            if (currentState.selectedMode == SigilMode.AUTO && currentState.activeProfile.isRaw) {
                // Raw mode uses only the first profile layer, falling back to AES_GCM, so it never
                // reaches the empty-layer check.
                val algo = currentState.activeProfile.layers.firstOrNull() ?: CryptoEngine.Algorithm.AES_GCM
                addLog("Mode: Raw (${algo.name}).")
                val inputBytes = inputText.toByteArray(Charsets.UTF_8)
                // Execute Raw Encryption
                result = CryptoEngine.encryptRaw(inputBytes, pwdChars, algo, config) { msg -> addLog(msg) }
            } else {

                if (currentState.selectedMode == SigilMode.AUTO) {
                    val profile = currentState.activeProfile
                    layers = profile.layers
                    isCompEnabled = profile.isCompressionEnabled
                    addLog("Using Profile: ${profile.name}")
                } else {
                    // CUSTOM MANUAL OVERRIDE
                    layers = currentState.customLayers.map { it.algorithm }
                    isCompEnabled = currentState.isCompressionEnabled
                }

                // An empty list throws, and the catch logs "No encryption layers selected." and
                // clears isLoading without touching either output.
                if (layers.isEmpty()) throw IllegalStateException("No encryption layers selected.")
                val inputBytes = inputText.toByteArray(Charsets.UTF_8)

                // Execute Encryption
                result = CryptoEngine.encrypt(inputBytes, pwdChars, layers, config, isCompEnabled) { msg -> addLog(msg) }
            }

            // Unlike decryption, the target output follows the snapshot's mode, not the mode at
            // update time.
            val isAuto = currentState.selectedMode == SigilMode.AUTO
            _uiState.update {
                if (isAuto) it.copy(autoOutput = result, isLoading = false)
                else it.copy(manualOutput = result, isLoading = false)
            }
        } catch (e: Exception) {
            val msg = e.message ?: "Unknown error"
            addLog("Error: Encryption failed - ${e.javaClass.simpleName}: $msg")
            _uiState.update { it.copy(isLoading = false) }
        } finally {
            // Wiping the password CharArray
            SecureMemory.wipe(pwdChars)
        }
    }
}
