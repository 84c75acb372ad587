/*
 * Turns each drag movement over the wheel into a hue and a saturation and writes them into hsv,
 * keeping the value at index 2. It then hands the resulting color, with the shared states, to
 * updateInputs. Polar coordinates are taken around the centre of the pointer area.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.atan2

internal class AdvancedColorPickerDragHandler(
    private val radiusPx: Float,
    private val hsv: MutableState<FloatArray>,
    private val currentColor: MutableState<Color>,
    private val hexInput: MutableState<String>,
    private val rInput: MutableState<String>,
    private val gInput: MutableState<String>,
    private val bInput: MutableState<String>
) {
    suspend operator fun invoke(scope: PointerInputScope) {
        scope.detectDragGestures { change, _ ->
            val centerX = scope.size.width / 2f
            val centerY = scope.size.height / 2f
            val touchVec = change.position - Offset(centerX, centerY)

            // Angle around the wheel centre gives the hue, distance from it the saturation
            val angle = atan2(touchVec.y, touchVec.x)
            // atan2 returns angles from -180 to 180 degrees; adding 360 and taking the remainder
            // maps them into 0 to 360, so -90 becomes 270.
            val hue = ((Math.toDegrees(angle.toDouble()) + 360) % 360).toFloat()

            val distance = Math.hypot(touchVec.x.toDouble(), touchVec.y.toDouble()).toFloat()

            hsv.value[0] = hue
            // Distance is divided by radiusPx and clamped, so drags outside the wheel give
            // saturation 1.
            hsv.value[1] = (distance / radiusPx).coerceIn(0f, 1f)

            val newColor = Color.hsv(hsv.value[0], hsv.value[1], hsv.value[2])
            updateInputs(currentColor, hexInput, rInput, gInput, bInput, newColor)
        }
    }
}
