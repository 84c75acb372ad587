package dev.fentetra.sigil.ui.screens

/**
 * Lambda for the `key` parameter of `itemsIndexed(items, key = …)`.
 *
 * Passes the index and the item at that index to [key].
 *
 * @param key Lambda returning the key when given an index and its item.
 * @param items The list of items
 */
internal class ReleasesItemKey(private val key: (Int, ReleaseData) -> Any, private val items: List<ReleaseData>) : (Int) -> Any {
    /**
     * Throws when index is outside items; the key lambda gets both the position and the release.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
