/*
 * Draws a down arrow whose tint is transparent on the last row, so the icon keeps its space but is
 * not seen.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class MoveDownIcon(private val index: Int, private val total: Int) {
    @Composable
    operator fun invoke() {
        // With total 3, indices 0 and 1 show the arrow and index 2 hides it.
        Icon(
            imageVector = Icons.Default.KeyboardArrowDown,
            contentDescription = null,
            tint = if (index < total - 1) MaterialTheme.colorScheme.onSurfaceVariant else Color.Transparent,
        )
    }
}
