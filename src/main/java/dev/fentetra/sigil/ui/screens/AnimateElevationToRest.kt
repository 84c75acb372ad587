/*
 * Suspends until a spring brings the given elevation back down to 0, reversing
 * animateElevationToPop's lift to 8.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring

/** Bring elevation back to flat, resting elevation. */
internal suspend fun animateElevationToRest(elevation: Animatable<Float, AnimationVector1D>) {
    // With damping 0.6 the value briefly dips below 0 before settling.
    elevation.animateTo(0f, spring(dampingRatio = 0.6f, stiffness = Spring.StiffnessMediumLow))
}
