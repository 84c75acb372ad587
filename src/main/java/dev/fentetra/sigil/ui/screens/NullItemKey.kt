package dev.fentetra.sigil.ui.screens

class NullItemKey(
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Evaluate items[index] to throw proper IndexOutOfBounds
        @Suppress("UNUSED_EXPRESSION")
        items[index]
        // Every in-range index maps to null; the lookup above only validates the index.
        return null
    }
}
