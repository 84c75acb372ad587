/*
 * Builds the body of a dropdown menu that lets the user either start creating a new key or pick a
 * saved vault entry. The caller owns the MutableState flags. Choosing New Key closes the menu,
 * resets the pending name and opens the naming dialog. Choosing an entry hides the password, hands
 * the entry to onEntrySelected and closes the menu. Each entry row shows a dot whose colour is
 * banded by its strength score.
 */
package dev.fentetra.sigil.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import dev.fentetra.sigil.data.VaultEntry

/**
 * Runs inside a column scope, so the header, dividers and items stack vertically in the caller's
 * menu.
 */
@Composable
internal fun ColumnScope.SecurePasswordInputMenu(
    haptic: HapticFeedback,
    vaultEntries: List<VaultEntry>,
    showMenu: MutableState<Boolean>,
    newKeyName: MutableState<String>,
    showNameDialog: MutableState<Boolean>,
    onEntrySelected: (VaultEntry) -> Unit,
    passwordVisible: MutableState<Boolean>
) {
    Text(
        text       = "SIGIL VAULT",
        modifier   = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
        color      = MaterialTheme.colorScheme.primary,
        fontSize   = 12.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 1.sp
    )
    HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))

    // Remembered with haptic as its key, so the same lambda is reused across recompositions; the
    // name is cleared before the dialog opens so the dialog starts blank.
    val newKeyAction = remember(haptic) { {
        showMenu.value = false
        newKeyName.value = ""
        showNameDialog.value = true
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
    } }

    DropdownMenuItem(
        text = { NewKeyMenuItemText() },
        leadingIcon = { NewKeyMenuItemIcon() },
        onClick = newKeyAction
    )
    HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))

    // With no entries, only a placeholder line follows the New Key item.
    if (vaultEntries.isEmpty()) {
        Box(Modifier.padding(16.dp), contentAlignment = Alignment.TopStart) {
            Text(
                "Vault is empty.",
                color      = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize   = 14.sp
            )
        }
    } else {
        vaultEntries.forEach { entry ->
            // Dot colour reflects the entry's password strength score
            val entryDotColor = when {
                // Bands are checked in order, so a score of 60 fails this test and takes the
                // second colour, while 95 or more falls through to else.
                entry.strengthScore < 40  -> Color(0xFFCF6679)
                entry.strengthScore < 75  -> Color(0xFFFFD54F)
                entry.strengthScore < 95  -> Color(0xFF81C784)
                else                       -> Color(0xFF00E676)
            }
            // Visibility is reset before onEntrySelected runs, so the chosen password starts
            // hidden.
            val entryAction = remember(onEntrySelected, entry, haptic) { {
                passwordVisible.value = false
                onEntrySelected(entry)
                showMenu.value = false
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            } }
            DropdownMenuItem(
                text     = { VaultEntryLabel(entry, entryDotColor) },
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                onClick  = entryAction
            )
        }
    }
}
