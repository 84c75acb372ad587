/*
 * Renders the confirming button of the reset-settings dialog and applies the chosen reset when
 * clicked. The section checkboxes and the restart flag arrive as shared mutable states and are
 * combined into the arguments of SigilPreferences.resetSettings. After the reset, the button
 * either calls restartApp, or reads the screen's setting states back from viewModel.prefs so that
 * the visible controls match the stored values. In both cases the dialog's visibility flag is
 * cleared last, the same flag the dismiss button clears.
 */
package dev.fentetra.sigil.ui.screens

import android.content.Context
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import dev.fentetra.sigil.SigilViewModel
import dev.fentetra.sigil.model.LockMode
import dev.fentetra.sigil.util.SigilPreferences

internal class ResetConfirmButton(
    private val prefs: SigilPreferences,
    private val context: Context,
    private val viewModel: SigilViewModel,
    private val resetAll: MutableState<Boolean>,
    private val resetGeneral: MutableState<Boolean>,
    private val resetAppearance: MutableState<Boolean>,
    private val resetKdf: MutableState<Boolean>,
    private val resetProfiles: MutableState<Boolean>,
    private val shouldRestart: MutableState<Boolean>,
    private val onboardingToggle: MutableState<Boolean>,
    private val lockMode: MutableState<LockMode>,
    private val graceEnabled: MutableState<Boolean>,
    private val graceMinutes: MutableFloatState,
    private val screenShield: MutableState<Boolean>,
    private val clipTimeout: MutableFloatState,
    private val dynamicColors: MutableState<Boolean>,
    private val darkMode: MutableState<Boolean>,
    private val selectedColorInt: MutableIntState,
    private val kdfIterations: MutableFloatState,
    private val kdfMemory: MutableFloatState,
    private val kdfParallelism: MutableFloatState,
    private val showResetSettingsDialog: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        Button(onClick = {
            // "Reset all" implies every individual section
            val general = resetAll.value || resetGeneral.value
            val appearance = resetAll.value || resetAppearance.value
            val kdf = resetAll.value || resetKdf.value
            prefs.resetSettings(
                general,
                appearance,
                kdf,
                resetAll.value || resetProfiles.value,
                shouldRestart.value
            )
            if (shouldRestart.value) {
                // When a restart is requested, the screen states are left as they are and are not
                // reloaded from the preferences.
                restartApp(context)
            } else {
                // Reload the on-screen state from the freshly reset preferences
                val p = viewModel.prefs
                if (general) {
                    // Onboarding is set to true directly rather than read back from the
                    // preferences, unlike the other general values.
                    onboardingToggle.value = true
                    lockMode.value = p.lockMode
                    graceEnabled.value = p.isGracePeriodEnabled
                    // Integer preferences are converted to Float because these values are held in
                    // MutableFloatState holders.
                    graceMinutes.floatValue = p.graceDurationMinutes.toFloat()
                    screenShield.value = p.isScreenShieldEnabled
                    clipTimeout.floatValue = p.clipboardTimeoutSeconds.toFloat()
                }
                if (appearance) {
                    dynamicColors.value = p.isDynamicColorsEnabled
                    darkMode.value = p.isDarkModeEnabled
                    selectedColorInt.intValue = p.selectedThemeColor
                }
                if (kdf) {
                    kdfIterations.floatValue = p.kdfIterations.toFloat()
                    // The stored kdfMemoryPow2 value is copied as it is, without being converted
                    // into a memory size.
                    kdfMemory.floatValue = p.kdfMemoryPow2.toFloat()
                    kdfParallelism.floatValue = p.kdfParallelism.toFloat()
                }
            }
            showResetSettingsDialog.value = false
        }) { Text("Reset") }
    }
}
