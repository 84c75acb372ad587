package dev.fentetra.sigil.model

import dev.fentetra.sigil.data.VaultEntry

/**
 * Everything the screens show. The settings fields mirror SigilPreferences, so the theme, the
 * screen shield, the tour and the lock follow each change at once.
 */
data class UiState(
    val actualText: String = "",
    val finalPassword: String = "",
    val selectedMode: SigilMode = SigilMode.AUTO,
    val profiles: List<EncryptionProfile> = EncryptionProfile.BUILT_IN,
    val activeProfile: EncryptionProfile = profiles.first(),
    val customLayers: List<LayerEntry> = emptyList(),
    val isCompressionEnabled: Boolean = true,
    val autoOutput: String = "",
    val manualOutput: String = "",
    val isLoading: Boolean = false,
    val logs: List<String> = emptyList(),
    val vaultEntries: List<VaultEntry> = emptyList(),
    val isLocked: Boolean = false,
    val isDarkMode: Boolean = true,
    val isDynamicColors: Boolean = false,
    val themeColor: Int = 0,
    val isScreenShield: Boolean = false,
    val isOnboardingEnabled: Boolean = false,
    /** Bumped by a wipe, so that every screen rebuilds from the emptied storage. */
    val dataGeneration: Int = 0,
)
