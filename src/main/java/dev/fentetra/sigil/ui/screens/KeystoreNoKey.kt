package dev.fentetra.sigil.ui.screens

/**
 * Per-item lambda for the Vault lazy list that returns null for every item.
 */
internal object KeystoreNoKey : (Any?) -> Nothing? {
    /**
     * Null for every item, whatever it is, so no item gets its own value.
     */
    override fun invoke(item: Any?): Nothing? = null
}
