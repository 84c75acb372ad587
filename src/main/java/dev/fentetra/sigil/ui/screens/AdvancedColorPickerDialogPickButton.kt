/*
 * A Select button that passes the color currentColor holds at click time to onColorSelected.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

internal class AdvancedColorPickerDialogPickButton(private val onColorSelected: (Color) -> Unit, private val currentColor: MutableState<Color>) {
    @Composable
    operator fun invoke() {
        // The lambda reads currentColor when clicked, so the remembered handler still sends the
        // latest color; it is rebuilt only when onColorSelected changes.
        val onClick = remember(onColorSelected) { { onColorSelected(currentColor.value) } }
        Button(onClick = onClick) {
            Text("Select")
        }
    }
}
