package dev.fentetra.sigil

import android.app.Application
import android.content.SharedPreferences
import android.os.SystemClock
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import dev.fentetra.sigil.crypto.CryptoEngine
import dev.fentetra.sigil.data.VaultEntry
import dev.fentetra.sigil.data.VaultRepository
import dev.fentetra.sigil.model.EncryptionProfile
import dev.fentetra.sigil.model.LayerEntry
import dev.fentetra.sigil.model.LockMode
import dev.fentetra.sigil.model.LockType
import dev.fentetra.sigil.model.SigilMode
import dev.fentetra.sigil.model.UiState
import dev.fentetra.sigil.util.SecureMemory
import dev.fentetra.sigil.util.SigilPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SigilViewModel(application: Application) : AndroidViewModel(application) {
    val prefs = SigilPreferences(application)
    val repository = VaultRepository(application)

    /** At start the app is locked whenever a lock mode is set. */
    internal val _uiState = MutableStateFlow(UiState(isLocked = prefs.lockMode != LockMode.NONE))
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    /** Held here because SharedPreferences keeps its listeners only weakly. */
    private val settingsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> syncSettings() }
    private var backgroundedAt: Long? = null

    init {
        prefs.store.registerOnSharedPreferenceChangeListener(settingsListener)
        syncSettings()
        refreshVault()
    }

    /** In AUTO mode a profile's own KDF cost wins over the global defaults. */
    val activeKdfConfig: CryptoEngine.KdfConfig
        get() = uiState.value.activeProfile.kdfConfig?.takeIf { uiState.value.selectedMode == SigilMode.AUTO }
            ?: CryptoEngine.KdfConfig(prefs.kdfIterations, prefs.kdfMemoryPow2, prefs.kdfParallelism)

    private fun syncSettings() = _uiState.update { s ->
        s.copy(
            activeProfile = s.profiles.firstOrNull { it.name == prefs.activeProfileName } ?: s.profiles.first(),
            isDarkMode = prefs.isDarkModeEnabled,
            isDynamicColors = prefs.isDynamicColorsEnabled,
            themeColor = prefs.selectedThemeColor,
            isScreenShield = prefs.isScreenShieldEnabled,
            isOnboardingEnabled = prefs.isOnboardingEnabled,
        )
    }

    suspend fun addLog(message: String) = withContext(Dispatchers.Main.immediate) {
        val time = SimpleDateFormat("HH:mm:ss", Locale.US).format(Date())
        _uiState.update { it.copy(logs = it.logs + "[$time] $message") }
    }

    suspend fun showBackgroundToast(message: String) = withContext(Dispatchers.Main.immediate) {
        Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show()
    }

    fun setText(text: String) = _uiState.update { it.copy(actualText = text) }
    fun setPassword(password: String) = _uiState.update { it.copy(finalPassword = password) }
    fun setMode(mode: SigilMode) = _uiState.update { it.copy(selectedMode = mode) }
    fun setProfile(profile: EncryptionProfile) { prefs.activeProfileName = profile.name }
    fun setCompression(enabled: Boolean) = _uiState.update { it.copy(isCompressionEnabled = enabled) }
    fun addLayer(algorithm: CryptoEngine.Algorithm) = _uiState.update { it.copy(customLayers = it.customLayers + LayerEntry(algorithm)) }
    fun removeLayer(index: Int) = _uiState.update { s -> s.copy(customLayers = s.customLayers.filterIndexed { i, _ -> i != index }) }
    fun moveLayer(from: Int, to: Int) = _uiState.update { s ->
        if (to !in s.customLayers.indices) s else s.copy(customLayers = s.customLayers.toMutableList().apply { add(to, removeAt(from)) })
    }
    fun startLoading() = _uiState.update { it.copy(isLoading = true) }

    fun refreshVault() = _uiState.update { it.copy(vaultEntries = repository.entries()) }

    /** Puts a saved key's password into the password field. */
    fun useVaultEntry(entry: VaultEntry) = viewModelScope.launch {
        val chars = repository.loadPassword(entry.alias)
        _uiState.update { it.copy(finalPassword = String(chars)) }
        SecureMemory.wipe(chars)
        addLog("Key '${entry.alias}' loaded from Vault.")
    }

    fun renameVaultEntry(entry: VaultEntry, newAlias: String) = viewModelScope.launch {
        repository.rename(entry.alias, newAlias)
        refreshVault()
        addLog("Key '${entry.alias}' renamed to '$newAlias'.")
    }

    fun deleteVaultEntry(entry: VaultEntry) = viewModelScope.launch {
        repository.delete(entry.alias)
        refreshVault()
        addLog("Key '${entry.alias}' deleted from Vault.")
    }

    fun hasAppLockSet() = repository.hasAppSecret()

    fun appLockType() = repository.appLockType()

    fun setLockMode(mode: LockMode) { prefs.lockMode = mode }

    fun setDynamicColors(enabled: Boolean) { prefs.isDynamicColorsEnabled = enabled }

    /** Seals [secret] with the keystore key; [onResult] gets whether it was stored. */
    fun setAppLock(secret: String, lockType: LockType, onResult: (Boolean) -> Unit) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { repository.saveAppSecret(secret, lockType) }
                logAppLockEnabled(lockType)
                onResult(true)
            } catch (e: Exception) {
                logAppLockFailure(e)
                onResult(false)
            }
        }
    }

    fun verifyAppSecret(secret: String, onResult: (Boolean) -> Unit) {
        viewModelScope.launch {
            onResult(withContext(Dispatchers.IO) { runCatching { repository.verifyAppSecret(secret) }.getOrDefault(false) })
        }
    }

    fun onAppBackground() { backgroundedAt = SystemClock.elapsedRealtime() }

    /** On return from the background: locks unless Keep Unlocked is on and its minutes haven't passed. */
    fun onAppForeground() {
        val away = SystemClock.elapsedRealtime() - (backgroundedAt ?: return)
        backgroundedAt = null
        val graceOver = !prefs.isGracePeriodEnabled || away >= prefs.graceDurationMinutes * 60_000L
        if (prefs.lockMode != LockMode.NONE && graceOver) _uiState.update { it.copy(isLocked = true) }
    }

    fun unlock() = _uiState.update { it.copy(isLocked = false) }

    /** Deletes the vault, the lock secret, the keystore key, every setting and the log. */
    fun wipeAllData() {
        repository.wipe()
        prefs.clearAll()
        _uiState.update { UiState(dataGeneration = it.dataGeneration + 1) }
        syncSettings()
    }

    override fun onCleared() = prefs.store.unregisterOnSharedPreferenceChangeListener(settingsListener)
}
