/*
 * Wraps one private SharedPreferences file with typed properties for every app setting, and each
 * getter supplies a default when its key is absent. Writes go through edit, which applies in the
 * background unless commit is asked for. Because absent keys read as defaults, resetting a section
 * just removes its keys, and clearAll empties the whole file.
 */
package dev.fentetra.sigil.util

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import dev.fentetra.sigil.model.LockMode

/** The app's settings, kept in SharedPreferences; each section can be reset to its defaults. */
class SigilPreferences(context: Context) {
    /**
     * Every key this class reads or writes is a constant in the companion object, and all of them
     * live in this one file.
     */
    val store: SharedPreferences = context.getSharedPreferences("sigil_settings", Context.MODE_PRIVATE)

    // General, privacy & app lock
    var isOnboardingEnabled: Boolean
        get() = store.getBoolean(ONBOARDING, true)
        set(value) = store.edit { putBoolean(ONBOARDING, value) }
    /**
     * Stored as the enum name, and an absent key reads as NONE. A stored name that matches no
     * LockMode makes valueOf throw.
     */
    var lockMode: LockMode
        get() = LockMode.valueOf(store.getString(LOCK_MODE, LockMode.NONE.name)!!)
        set(value) = store.edit { putString(LOCK_MODE, value.name) }
    /**
     * The grace settings are read-only properties with separate setter functions, but they are
     * written the same way as the others.
     */
    val isGracePeriodEnabled: Boolean get() = store.getBoolean(GRACE_ENABLED, false)
    fun setGracePeriodEnabled(enabled: Boolean) = store.edit { putBoolean(GRACE_ENABLED, enabled) }
    val graceDurationMinutes: Int get() = store.getInt(GRACE_MINUTES, 5)
    fun setGraceDurationMinutes(minutes: Int) = store.edit { putInt(GRACE_MINUTES, minutes) }
    var isScreenShieldEnabled: Boolean
        get() = store.getBoolean(SCREEN_SHIELD, false)
        set(value) = store.edit { putBoolean(SCREEN_SHIELD, value) }
    var clipboardTimeoutSeconds: Int
        get() = store.getInt(CLIP_TIMEOUT, 30)
        set(value) = store.edit { putInt(CLIP_TIMEOUT, value) }

    // Appearance
    var isDynamicColorsEnabled: Boolean
        get() = store.getBoolean(DYNAMIC_COLORS, false)
        set(value) = store.edit { putBoolean(DYNAMIC_COLORS, value) }
    var isDarkModeEnabled: Boolean
        get() = store.getBoolean(DARK_MODE, true)
        set(value) = store.edit { putBoolean(DARK_MODE, value) }
    /**
     * Stored as a packed ARGB Int, the form SettingsScreen writes through toArgb.
     */
    var selectedThemeColor: Int
        get() = store.getInt(THEME_COLOR, DEFAULT_THEME_COLOR)
        set(value) = store.edit { putInt(THEME_COLOR, value) }

    // Global encryption defaults (Argon2id)
    var kdfIterations: Int
        get() = store.getInt(KDF_ITERATIONS, 10)
        set(value) = store.edit { putInt(KDF_ITERATIONS, value) }
    var kdfMemoryPow2: Int
        get() = store.getInt(KDF_MEMORY, 16)
        set(value) = store.edit { putInt(KDF_MEMORY, value) }
    var kdfParallelism: Int
        get() = store.getInt(KDF_PARALLELISM, 4)
        set(value) = store.edit { putInt(KDF_PARALLELISM, value) }

    // Saved encryption profiles: which one AUTO mode uses
    var activeProfileName: String?
        get() = store.getString(ACTIVE_PROFILE, null)
        set(value) = store.edit { putString(ACTIVE_PROFILE, value) }

    /**
     * Removes the chosen sections, so they read back as defaults. Before a restart the change is
     * written at once (commit) instead of in the background.
     */
    fun resetSettings(general: Boolean, appearance: Boolean, kdf: Boolean, profiles: Boolean, restart: Boolean) {
        // One editor holds all removals, so they land together. For example, general alone removes
        // the lock mode key, which then reads back as NONE, while appearance and KDF values stay.
        store.edit(commit = restart) {
            if (general) listOf(ONBOARDING, LOCK_MODE, GRACE_ENABLED, GRACE_MINUTES, SCREEN_SHIELD, CLIP_TIMEOUT).forEach(::remove)
            if (appearance) listOf(DYNAMIC_COLORS, DARK_MODE, THEME_COLOR).forEach(::remove)
            if (kdf) listOf(KDF_ITERATIONS, KDF_MEMORY, KDF_PARALLELISM).forEach(::remove)
            if (profiles) remove(ACTIVE_PROFILE)
        }
    }

    /**
     * commit writes synchronously and removes every key in the file, including any not named
     * below.
     */
    fun clearAll() = store.edit(commit = true) { clear() }

    private companion object {
        /**
         * toInt is needed because the hex literal exceeds Int.MAX_VALUE and so is a Long. The
         * conversion keeps all 32 bits.
         */
        const val DEFAULT_THEME_COLOR = 0xFF6750A4.toInt()
        /**
         * These key strings are what the file stores. Renaming one makes values saved under the
         * old key read as defaults.
         */
        const val ONBOARDING = "onboarding_enabled"
        const val LOCK_MODE = "lock_mode"
        const val GRACE_ENABLED = "grace_enabled"
        const val GRACE_MINUTES = "grace_minutes"
        const val SCREEN_SHIELD = "screen_shield"
        const val CLIP_TIMEOUT = "clipboard_timeout"
        const val DYNAMIC_COLORS = "dynamic_colors"
        const val DARK_MODE = "dark_mode"
        const val THEME_COLOR = "theme_color"
        const val KDF_ITERATIONS = "kdf_iterations"
        const val KDF_MEMORY = "kdf_memory_pow2"
        const val KDF_PARALLELISM = "kdf_parallelism"
        const val ACTIVE_PROFILE = "active_profile"
    }
}
