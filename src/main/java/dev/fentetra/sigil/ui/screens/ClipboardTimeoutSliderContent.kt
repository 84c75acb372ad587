/*
 * Renders a bold label and a slider for the clipboard auto-wipe delay, both reading one passed-in
 * float state. Dragging writes that state on every change, so the label follows live, while the
 * preferences are written only once the drag ends.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import dev.fentetra.sigil.util.SigilPreferences

internal class ClipboardTimeoutSliderContent(
    private val prefs: SigilPreferences,
    private val clipTimeout: MutableFloatState,
) {
    @Composable
    @Suppress("UnusedPrivateMember")
    operator fun invoke(
        cardScope: ColumnScope,
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The label and the saved preference both use toInt, so the number shown matches the
            // number stored.
            Text(
                text = "Clipboard Auto-Wipe: ${clipTimeout.floatValue.toInt()}s",
                fontWeight = FontWeight.Bold
            )
            // With 22 steps the 5 to 120 range splits into 23 equal intervals of 5 seconds, so the
            // stops are 5, 10, 15 and so on up to 120.
            Slider(
                value = clipTimeout.floatValue,
                onValueChange = { value: Float -> clipTimeout.floatValue = value },
                valueRange = 5f..120f,
                steps = 22,
                // Persist only once the user releases the slider
                onValueChangeFinished = {
                    prefs.clipboardTimeoutSeconds = clipTimeout.floatValue.toInt()
                }
            )
        }
    }
}
