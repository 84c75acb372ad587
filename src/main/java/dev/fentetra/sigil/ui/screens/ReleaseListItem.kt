package dev.fentetra.sigil.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Composable for a single release card item in the Releases lazy list.
 *
 * @param items The list of releases to render.
 */
internal class ReleaseListItem(private val items: List<ReleaseData>) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The list scope is unused; index must lie within items.
        val data = items[index]
        // Every release card gets the same false argument.
        ReleaseCard(data, false)
    }
}
