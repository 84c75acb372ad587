/*
 * Applies the same polar mapping as the drag handler to a single tap. The tap position relative to
 * the centre of the pointer area sets hue and saturation in hsv, and the value at index 2 is kept.
 * The new color is then passed to updateInputs with the shared states.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.atan2

internal class AdvancedColorPickerTapHandler(
    private val radiusPx: Float,
    private val hsv: MutableState<FloatArray>,
    private val currentColor: MutableState<Color>,
    private val hexInput: MutableState<String>,
    private val rInput: MutableState<String>,
    private val gInput: MutableState<String>,
    private val bInput: MutableState<String>
) {
    suspend operator fun invoke(scope: PointerInputScope) {
        scope.detectTapGestures { offset ->
            val centerX = scope.size.width / 2f
            val centerY = scope.size.height / 2f
            val touchVec = offset - Offset(centerX, centerY)

            // Angle around the wheel centre gives the hue, distance from it the saturation
            val angle = atan2(touchVec.y, touchVec.x)
            // Shifts the -180 to 180 range of atan2 into 0 to 360; a tap straight left of centre
            // gives 180.
            val hue = ((Math.toDegrees(angle.toDouble()) + 360) % 360).toFloat()

            val distance = Math.hypot(touchVec.x.toDouble(), touchVec.y.toDouble()).toFloat()

            hsv.value[0] = hue
            // A tap half the radius from the centre gives saturation 0.5, and taps beyond the rim
            // clamp to 1.
            hsv.value[1] = (distance / radiusPx).coerceIn(0f, 1f)

            val newColor = Color.hsv(hsv.value[0], hsv.value[1], hsv.value[2])
            updateInputs(currentColor, hexInput, rInput, gInput, bInput, newColor)
        }
    }
}
