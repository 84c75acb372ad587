package dev.fentetra.sigil.ui.screens

/**
 * Lambda for the `contentType` parameter of `itemsIndexed(items, contentType = …)`.
 *
 * Returns null so all items are treated as the same content type.
 */
internal class ReleasesContentType(private val items: List<ReleaseData>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The item is still looked up, so an invalid index fails here
        items[index]
        // A single null content type lets any release slot be reused for any other release.
        return null
    }
}
