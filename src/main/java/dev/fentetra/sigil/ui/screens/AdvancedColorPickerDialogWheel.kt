/*
 * Draws a hue and saturation wheel that fills its box, attaches drag and tap handlers to it, and
 * places a 32 dp indicator filled with the current color. The indicator reads hue and saturation
 * from hsv indices 0 and 1. The handlers write those indices back through the same six shared
 * states. It must run inside a BoxWithConstraints, since maxWidth sets the radius.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import kotlin.math.cos
import kotlin.math.sin

internal class AdvancedColorPickerDialogWheel(private val hsv: MutableState<FloatArray>, private val currentColor: MutableState<Color>, private val hexInput: MutableState<String>, private val rInput: MutableState<String>, private val gInput: MutableState<String>, private val bInput: MutableState<String>) {
    @Composable
    operator fun BoxWithConstraintsScope.invoke() {
        // The radius in pixels is half the box width. For example, a box 300 px wide gives 150,
        // and the handlers divide touch distance by this to get saturation.
        val radiusPx = with(LocalDensity.current) { (maxWidth.toPx() / 2f) }
        val angleDeg = hsv.value[0]
        val saturation = hsv.value[1]

        // Indicator offset from the wheel centre, in dp
        val angleRad = Math.toRadians(angleDeg.toDouble())
        // Saturation 0 puts the indicator at the centre and 1 puts it at the rim. At hue 90 and
        // saturation 0.5 in a 200 dp box, the offset is about (0, 50) dp, because y grows
        // downward.
        val indicatorRadius = saturation * (maxWidth / 2f)
        val indicatorX = (cos(angleRad) * indicatorRadius.value).toFloat()
        val indicatorY = (sin(angleRad) * indicatorRadius.value).toFloat()
        // Both handlers are keyed on radiusPx, so a width change builds new handlers. The
        // pointerInput blocks are keyed on the handler instances, so they then restart.
        val dragHandler = remember(radiusPx) { AdvancedColorPickerDragHandler(radiusPx, hsv, currentColor, hexInput, rInput, gInput, bInput) }
        val tapHandler = remember(radiusPx) { AdvancedColorPickerTapHandler(radiusPx, hsv, currentColor, hexInput, rInput, gInput, bInput) }

        // The sweep runs from red back to red so that hue 0 and hue 360 meet without a seam. The
        // radial white overlay fades to transparent toward the rim, leaving the centre
        // unsaturated.
        val drawWheel = remember<DrawScope.() -> Unit> {
            {
                // Pass the seamless gradient (starting and ending at red)
                val sweepGradient = Brush.sweepGradient(
                    listOf(
                        Color.Red, Color.Yellow, Color.Green, Color.Cyan,
                        Color.Blue, Color.Magenta, Color.Red
                    )
                )
                drawCircle(brush = sweepGradient)
                val whiteGradient = Brush.radialGradient(
                    listOf(Color.White, Color.Transparent)
                )
                drawCircle(brush = whiteGradient)
            }
        }

        Canvas(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(dragHandler) { dragHandler(this) }
                .pointerInput(tapHandler) { tapHandler(this) },
            onDraw = drawWheel
        )

        Box(
            modifier = Modifier
                .offset(indicatorX.dp, indicatorY.dp)
                .size(32.dp)
                .clip(CircleShape)
                .background(currentColor.value)
                .border(2.dp, Color.White, CircleShape)
                .border(1.dp, Color.Black, CircleShape)
        )
    }
}
