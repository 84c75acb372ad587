/*
 * Lists the vault's saved keys and runs the delete, rename and weak-key dialogs for them. Entries
 * come from the UiState passed in, so the list redraws whenever that state changes. Three nullable
 * states each hold the entry whose dialog is open, with null meaning closed. KeystoreEntryItem
 * receives these states together with renameText, and each dialog clears its state when it closes.
 * Deletes and renames go to the view model.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import dev.fentetra.sigil.SigilViewModel
import dev.fentetra.sigil.data.VaultEntry
import dev.fentetra.sigil.model.UiState

/** Below this strength score a key is weak: its row offers the warning. */
private const val WEAK_SCORE = 40

@Composable
fun VaultScreen(viewModel: SigilViewModel, state: UiState) {
    val entries = state.vaultEntries
    val entryToDelete = remember { mutableStateOf<VaultEntry?>(null) }
    val renameText = remember { mutableStateOf("") }
    val entryToRename = remember { mutableStateOf<VaultEntry?>(null) }
    val entryToWarn = remember { mutableStateOf<VaultEntry?>(null) }
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        Text("Vault", style = MaterialTheme.typography.headlineSmall)
        Text("Keys sealed by the device keystore.", style = MaterialTheme.typography.bodySmall)
        // The empty message shows above the LazyColumn, which then has no rows.
        if (entries.isEmpty()) Text("No saved keys yet: save one from the password field's menu.", Modifier.padding(top = 24.dp))
        LazyColumn(Modifier.padding(top = 12.dp)) {
            // Rows are keyed by alias, so aliases must be distinct within entries, because
            // LazyColumn rejects two items with the same key.
            items(
                count = entries.size,
                key = KeystoreItemKey({ it.alias }, entries),
                contentType = KeystoreItemContentType(KeystoreNoKey, entries),
            ) { KeystoreEntryItem(entries, entryToDelete, renameText, entryToRename, entryToWarn)(this, it) }
        }
    }
    // Each dialog is composed only while its state holds an entry. let passes that entry in, so
    // the dialog keeps acting on the same entry while it is open.
    entryToDelete.value?.let { entry ->
        AlertDialog(
            onDismissRequest = { entryToDelete.value = null },
            title = { Text("Delete Key?") },
            text = { Text("'${entry.alias}' will be removed from the vault for good.") },
            confirmButton = {
                Button(onClick = {
                    viewModel.deleteVaultEntry(entry)
                    entryToDelete.value = null
                }) { Text("Delete") }
            },
            dismissButton = { TextButton(onClick = { entryToDelete.value = null }) { Text("Cancel") } },
        )
    }
    entryToRename.value?.let { entry ->
        val newAlias = renameText.value.trim()
        AlertDialog(
            onDismissRequest = { entryToRename.value = null },
            title = { Text("Rename Key") },
            text = { OutlinedTextField(renameText.value, { renameText.value = it }, label = { Text("Key name") }, singleLine = true) },
            confirmButton = {
                Button(
                    onClick = {
                        viewModel.renameVaultEntry(entry, newAlias)
                        entryToRename.value = null
                    },
                    enabled = newAlias.isNotEmpty() && entries.none { it != entry && it.alias.equals(newAlias, ignoreCase = true) },
                ) { Text("Rename") }
            },
            dismissButton = { TextButton(onClick = { entryToRename.value = null }) { Text("Cancel") } },
        )
    }
    // The warning dialog only shows the score and advice. It changes nothing in the vault.
    entryToWarn.value?.let { entry ->
        AlertDialog(
            onDismissRequest = { entryToWarn.value = null },
            title = { Text("Weak Key") },
            text = { Text("'${entry.alias}' scores ${entry.strengthScore}/100. A longer password mixing letters, digits and symbols is much harder to guess.") },
            confirmButton = { TextButton(onClick = { entryToWarn.value = null }) { Text("OK") } },
        )
    }
}

/** A saved key: alias and strength, with rename, delete and, for a weak key, the warning. */
@Composable
internal fun VaultItem(entry: VaultEntry, onDelete: () -> Unit, onRename: () -> Unit, onWarn: () -> Unit) {
    Card(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Row(Modifier.padding(start = 16.dp, top = 8.dp, bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(entry.alias, fontWeight = FontWeight.Bold)
                Text("${entry.strengthLabel} (${entry.strengthScore}/100)", style = MaterialTheme.typography.bodySmall)
            }
            // WEAK_SCORE matches the cut of 40 below which SecureMemory.calculateEntropy labels a
            // password Weak.
            if (entry.strengthScore < WEAK_SCORE) {
                IconButton(onClick = onWarn) { Icon(Icons.Default.Warning, "Weak key: ${entry.alias}", tint = MaterialTheme.colorScheme.error) }
            }
            // Content descriptions include the alias so screen readers can tell the rows' buttons
            // apart.
            IconButton(onClick = onRename) { Icon(Icons.Default.Edit, "Rename ${entry.alias}") }
            IconButton(onClick = onDelete) { Icon(Icons.Default.Delete, "Delete ${entry.alias}") }
        }
    }
}
