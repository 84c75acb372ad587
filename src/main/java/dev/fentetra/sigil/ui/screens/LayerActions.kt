package dev.fentetra.sigil.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.dp
import dev.fentetra.sigil.AnimationConfig
import dev.fentetra.sigil.SigilViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Draws a layer row at its animated scale ([offset]) and lift ([elevation], in dp). */
internal fun layerBlock(
    offset: Animatable<Float, AnimationVector1D>,
    elevation: Animatable<Float, AnimationVector1D>,
): GraphicsLayerScope.() -> Unit = {
    scaleX = offset.value
    scaleY = offset.value
    shadowElevation = elevation.value.dp.toPx()
}

internal fun moveUpAction(
    viewModel: SigilViewModel, index: Int, scope: CoroutineScope,
    offset: Animatable<Float, AnimationVector1D>, elevation: Animatable<Float, AnimationVector1D>,
): () -> Unit = moveAction(viewModel, index, index - 1, scope, offset, elevation)

internal fun moveDownAction(
    viewModel: SigilViewModel, index: Int, scope: CoroutineScope,
    offset: Animatable<Float, AnimationVector1D>, elevation: Animatable<Float, AnimationVector1D>,
): () -> Unit = moveAction(viewModel, index, index + 1, scope, offset, elevation)

/** Lifts and grows the row, moves the layer, then lets the row settle back to rest. */
private fun moveAction(
    viewModel: SigilViewModel, from: Int, to: Int, scope: CoroutineScope,
    offset: Animatable<Float, AnimationVector1D>, elevation: Animatable<Float, AnimationVector1D>,
): () -> Unit = {
    scope.launch {
        launch { animateElevationToPop(elevation) }
        offset.animateTo(1.05f, spring(AnimationConfig.DAMPING, AnimationConfig.STIFFNESS))
        viewModel.moveLayer(from, to)
        launch { animateElevationToRest(elevation) }
        animateScaleToRest(offset)
    }
}

internal fun deleteAction(viewModel: SigilViewModel, index: Int): () -> Unit = { viewModel.removeLayer(index) }
