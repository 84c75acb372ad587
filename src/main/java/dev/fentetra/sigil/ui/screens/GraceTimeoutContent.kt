/*
 * Builds the grace-period settings block: a row with a switch for graceEnabled and, only while
 * that flag is true, an animated label and slider for graceMinutes. Both states belong to the
 * caller. Each drag step updates the float state so the label follows it, but the preference is
 * written only when the drag ends.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import dev.fentetra.sigil.util.SigilPreferences

internal class GraceTimeoutContent(
    private val preferences: SigilPreferences,
    private val graceEnabled: MutableState<Boolean>,
    private val graceMinutes: MutableFloatState,
) {
    @Composable
    fun Content() {
        Column {
            SettingsItem(
                title = "Keep Unlocked",
                subtitle = "Don't lock immediately when switching apps.",
                trailingContent = {
                    SettingsScreenSwitchContent(preferences, graceEnabled)
                },
            )
            // Hiding the slider leaves graceMinutes as it is, so turning the option back on shows
            // the last value.
            AnimatedVisibility(visible = graceEnabled.value) {
                Column(modifier = Modifier.padding(vertical = 8.dp)) {
                    Text(
                        text = "Timeout: ${graceMinutes.floatValue.toInt()} minutes",
                        style =
                            MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.primary,
                    )
                    Slider(
                        value = graceMinutes.floatValue,
                        onValueChange = { graceMinutes.floatValue = it },
                        valueRange = 1f..60f,
                        // Persist only once the user releases the slider
                        onValueChangeFinished = {
                            preferences.setGraceDurationMinutes(
                                graceMinutes.floatValue.toInt(),
                            )
                        },
                    )
                }
            }
        }
    }
}
