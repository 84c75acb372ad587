package dev.fentetra.sigil.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import dev.fentetra.sigil.data.VaultEntry

/**
 * Composable for a single item in the Vault lazy list.
 *
 * Remembers per-entry delete, rename and warn callbacks that update the
 * screen state, and renders the entry with [VaultItem].
 *
 * @param items The list of keystore entries to display.
 */
internal class KeystoreEntryItem(
    private val items: List<VaultEntry>,
    private val entryToDelete: MutableState<VaultEntry?>,
    private val renameText: MutableState<String>,
    private val entryToRename: MutableState<VaultEntry?>,
    private val entryToWarn: MutableState<VaultEntry?>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val entry = items[index]
        // Keyed on entry so each callback is rebuilt only when this slot's entry changes, and
        // never sets a stale entry.
        val onDelete: () -> Unit = remember(entry) { { entryToDelete.value = entry } }
        val onRename: () -> Unit = remember(entry) {
            {
                // The text is seeded with the current alias before the entry is set, so anything
                // reacting to entryToRename already sees it.
                renameText.value = entry.alias
                entryToRename.value = entry
            }
        }
        val onWarn: () -> Unit = remember(entry) { { entryToWarn.value = entry } }
        VaultItem(entry, onDelete, onRename, onWarn)
    }
}
