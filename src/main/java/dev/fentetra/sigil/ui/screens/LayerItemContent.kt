/*
 * Renders one row of a lazy layer list. invoke reads the entry at index i, keeps a per-row offset
 * and elevation Animatable plus a coroutine scope, and hands all three to the move-up and
 * move-down callbacks. The row's graphics layer and z-order read those same Animatables. The row
 * is wrapped in a Box with animateItem placement, so reordered rows spring into their new slots.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.zIndex

import dev.fentetra.sigil.SigilViewModel
import dev.fentetra.sigil.model.LayerEntry
import dev.fentetra.sigil.model.UiState

internal class LayerItemContent(
    private val items: List<LayerEntry>,
    private val uiState: UiState,
    private val viewModel: SigilViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // i must lie in 0 until items.size, or this lookup throws.
        val item = items[i]
        // Starts at 1f. Only a value above 1f raises the row's zIndex to 1, while 1f itself leaves
        // it at 0.
        val offset = remember { Animatable(1f) }
        val elevation = remember { Animatable(0f) }
        val rowScope = rememberCoroutineScope()
        // Draw the item above its neighbours while it is scaled up during a move
        val layerModifier = with(scope) {
            Modifier.animateItem(
                placementSpec = spring(dampingRatio = Spring.DampingRatioLowBouncy, stiffness = Spring.StiffnessMediumLow),
            )
        }
            .zIndex(if (offset.value > 1f) 1f else 0f)
            .graphicsLayer(remember(offset, elevation) { layerBlock(offset, elevation) })

        // The count comes from uiState.customLayers, not from items.
        val layerCount = uiState.customLayers.size
        // Underscores become hyphens, so a name A_B is shown as A-B.
        val algName = item.algorithm.name.replace("_", "-")
        // The key includes i, so when the row's position changes this callback is rebuilt with the
        // new index rather than keeping the old one.
        val onMoveUp = remember(rowScope, offset, elevation, viewModel, i) {
            moveUpAction(viewModel, i, rowScope, offset, elevation)
        }
        val onMoveDown = remember(rowScope, offset, elevation, viewModel, i) {
            moveDownAction(viewModel, i, rowScope, offset, elevation)
        }
        val onDelete = remember(viewModel, i) {
            deleteAction(viewModel, i)
        }
        Box(modifier = layerModifier, contentAlignment = Alignment.TopStart) {
            MovableLayerItem(i, layerCount, algName, onMoveUp, onMoveDown, onDelete)
        }
    }
}
