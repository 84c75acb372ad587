package dev.fentetra.sigil.ui.screens

import dev.fentetra.sigil.data.VaultEntry

/**
 * Lambda for the `key` parameter of `items(items, key = …)`.
 *
 * Passes the item at the given index to [key].
 *
 * @param key Lambda returning the key when given an item.
 * @param items The list of items
 */
internal class KeystoreItemKey(private val key: (VaultEntry) -> Any, private val items: List<VaultEntry>) : (Int) -> Any {
    /**
     * Index must lie within items; the key lambda sees only the entry, never its position.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
