package dev.fentetra.sigil.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

/** Shows [color] in the picker's hex and R/G/B fields and makes it the current colour. */
internal fun updateInputs(
    currentColor: MutableState<Color>,
    hexInput: MutableState<String>,
    rInput: MutableState<String>,
    gInput: MutableState<String>,
    bInput: MutableState<String>,
    color: Color,
) {
    val argb = color.toArgb()
    currentColor.value = color
    hexInput.value = "%06X".format(argb and 0xFFFFFF)
    rInput.value = (argb shr 16 and 0xFF).toString()
    gInput.value = (argb shr 8 and 0xFF).toString()
    bInput.value = (argb and 0xFF).toString()
}

/** Colour wheel (hue and saturation) with hex and R/G/B fields that follow each other. */
@Composable
internal fun AdvancedColorPickerDialog(initialColor: Color, onColorSelected: (Color) -> Unit, onDismiss: () -> Unit) {
    val hsv = remember { mutableStateOf(FloatArray(3).also { android.graphics.Color.colorToHSV(initialColor.toArgb(), it) }) }
    val currentColor = remember { mutableStateOf(initialColor) }
    val (hexInput, rInput, gInput, bInput) = remember {
        List(4) { mutableStateOf("") }.also { updateInputs(currentColor, it[0], it[1], it[2], it[3], initialColor) }
    }
    val wheel = remember { AdvancedColorPickerDialogWheel(hsv, currentColor, hexInput, rInput, gInput, bInput) }
    fun pick(color: Color) {
        hsv.value = FloatArray(3).also { android.graphics.Color.colorToHSV(color.toArgb(), it) }
        updateInputs(currentColor, hexInput, rInput, gInput, bInput, color)
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Theme Color") },
        text = {
            Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) {
                BoxWithConstraints(Modifier.size(200.dp).testTag("colorWheel"), contentAlignment = Alignment.Center) { with(wheel) { invoke() } }
                OutlinedTextField(
                    value = hexInput.value,
                    onValueChange = { input ->
                        hexInput.value = input.filter { it.isLetterOrDigit() }.take(6).uppercase()
                        hexInput.value.takeIf { it.length == 6 }?.toIntOrNull(16)?.let { pick(Color(0xFF000000.toInt() or it)) }
                    },
                    label = { Text("Hex") },
                    singleLine = true,
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    listOf("R" to rInput, "G" to gInput, "B" to bInput).forEach { (label, field) ->
                        OutlinedTextField(
                            value = field.value,
                            onValueChange = { input ->
                                field.value = input.filter { it.isDigit() }.take(3)
                                val (r, g, b) = listOf(rInput, gInput, bInput).map { it.value.toIntOrNull() ?: -1 }
                                if (listOf(r, g, b).all { it in 0..255 }) pick(Color(r, g, b))
                            },
                            label = { Text(label) },
                            singleLine = true,
                            modifier = Modifier.weight(1f),
                        )
                    }
                }
            }
        },
        confirmButton = { AdvancedColorPickerDialogPickButton(onColorSelected, currentColor)() },
        dismissButton = { AdvancedColorPickerDialogCloseButton(onDismiss)() },
    )
}
