/*
 * Draws an up arrow that is tinted only when index is above 0, so the first row's arrow is
 * transparent but still takes up space.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class MoveUpIcon(private val index: Int) {
    @Composable
    operator fun invoke() {
        // contentDescription is null, so accessibility services get no label for this icon.
        Icon(
            imageVector = Icons.Default.KeyboardArrowUp,
            contentDescription = null,
            tint = if (index > 0) MaterialTheme.colorScheme.onSurfaceVariant else Color.Transparent,
        )
    }
}
