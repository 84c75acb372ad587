/*
 * Suspends while a spring lifts the given elevation to 8, returning once the animation settles.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring

/**
 * Damping 0.6 is underdamped, so the value overshoots past 8 before settling, with the same spring
 * as animateElevationToRest.
 */
internal suspend fun animateElevationToPop(elevation: Animatable<Float, AnimationVector1D>) {
    // lift the elevation with a bouncy spring
    elevation.animateTo(
        targetValue = 8f,
        animationSpec = spring(dampingRatio = 0.6f, stiffness = Spring.StiffnessMediumLow)
    )
}
