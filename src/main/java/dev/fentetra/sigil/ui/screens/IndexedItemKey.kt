/*
 * Adapts a two-argument key function into an index-only lookup over items.
 */
package dev.fentetra.sigil.ui.screens

class IndexedItemKey(
    private val key: (index: Int, item: Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    /**
     * An index outside items throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int) = key(index, items[index])
}
