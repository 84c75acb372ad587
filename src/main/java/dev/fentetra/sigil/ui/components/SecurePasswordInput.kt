package dev.fentetra.sigil.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import dev.fentetra.sigil.data.VaultEntry

/**
 * The password field: masked unless shown, with the vault menu to save the typed password under a
 * name (asking before it replaces an existing one) or to fill in a saved key.
 */
@Composable
fun SecurePasswordInput(
    password: String,
    onPasswordChange: (String) -> Unit,
    vaultEntries: List<VaultEntry>,
    onSaveRequested: (String) -> Unit,
    onEntrySelected: (VaultEntry) -> Unit,
) {
    val haptic = LocalHapticFeedback.current
    val passwordVisible = remember { mutableStateOf(false) }
    val showMenu = remember { mutableStateOf(false) }
    val newKeyName = remember { mutableStateOf("") }
    val showNameDialog = remember { mutableStateOf(false) }
    val showOverwriteDialog = remember { mutableStateOf(false) }
    OutlinedTextField(
        value = password,
        onValueChange = onPasswordChange,
        label = { Text("Password") },
        singleLine = true,
        visualTransformation = if (passwordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        trailingIcon = {
            SecurePasswordInputMenuContent(passwordVisible, showMenu, haptic, vaultEntries, newKeyName, showNameDialog, onEntrySelected)()
        },
        modifier = Modifier.fillMaxWidth(),
    )
    if (showNameDialog.value) {
        AlertDialog(
            onDismissRequest = { showNameDialog.value = false },
            title = { Text("Save to Vault") },
            text = {
                OutlinedTextField(newKeyName.value, { newKeyName.value = it }, label = { Text("Key name") }, singleLine = true)
            },
            confirmButton = {
                SecurePasswordInputSaveButton(vaultEntries, onSaveRequested, haptic, newKeyName, showNameDialog, showOverwriteDialog)()
            },
            dismissButton = { TextButton(onClick = { showNameDialog.value = false }) { Text("Cancel") } },
        )
    }
    if (showOverwriteDialog.value) {
        AlertDialog(
            onDismissRequest = { showOverwriteDialog.value = false },
            title = { Text("Overwrite Key?") },
            text = { Text("A key named '${newKeyName.value}' already exists. Replace it?") },
            confirmButton = {
                Button(onClick = {
                    onSaveRequested(newKeyName.value)
                    showOverwriteDialog.value = false
                }) { Text("Overwrite") }
            },
            dismissButton = { TextButton(onClick = { showOverwriteDialog.value = false }) { Text("Cancel") } },
        )
    }
}

@Composable
internal fun SecurePasswordInputPasswordIcon(passwordVisible: MutableState<Boolean>) {
    if (passwordVisible.value) Icon(Icons.Default.Face, contentDescription = "Hide password")
    else Icon(Icons.Default.Lock, contentDescription = "Show password")
}

@Composable
internal fun SecurePasswordInputMoreIcon() = Icon(Icons.Default.MoreVert, contentDescription = "Vault menu")

@Composable
internal fun SecurePasswordInputSaveLabel() = Text("Save")

@Composable
internal fun NewKeyMenuItemText() = Text("Save as new key")

@Composable
internal fun NewKeyMenuItemIcon() = Icon(Icons.Default.Add, contentDescription = null)

/** A vault entry in the menu: its strength dot, alias and strength label. */
@Composable
internal fun VaultEntryLabel(entry: VaultEntry, color: Color) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(10.dp).background(color, CircleShape))
        Spacer(Modifier.width(12.dp))
        Column {
            Text(entry.alias)
            Text(entry.strengthLabel, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
