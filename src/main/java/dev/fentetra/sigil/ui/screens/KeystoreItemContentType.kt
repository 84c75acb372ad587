package dev.fentetra.sigil.ui.screens

import dev.fentetra.sigil.data.VaultEntry

/**
 * Lambda for the `contentType` parameter of `items(items, contentType = …)`.
 *
 * Passes the item at the given index to [contentType].
 */
internal class KeystoreItemContentType(private val contentType: (VaultEntry) -> Any?, private val items: List<VaultEntry>) : (Int) -> Any? {
    /**
     * Unlike the key, the content type may be null; index must lie within items.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
