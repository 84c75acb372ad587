/*
 * Draws the trailing controls of a password field: a button that flips password visibility and a
 * more button that opens a dropdown menu anchored beside it. All state lives in MutableState
 * holders passed in by the caller, so each click here writes to shared state and the caller, this
 * row and the menu recompose from the same values. The menu's content is delegated to
 * SecurePasswordInputMenu, which receives the same holders and callback.
 */
package dev.fentetra.sigil.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

import dev.fentetra.sigil.data.VaultEntry

/**
 * Holds references to state owned by the caller rather than creating its own, so a fresh instance
 * each recomposition still sees and edits the same values.
 */
internal class SecurePasswordInputMenuContent(
    private val passwordVisible: MutableState<Boolean>,
    private val showMenu: MutableState<Boolean>,
    private val haptic: HapticFeedback,
    private val vaultEntries: List<VaultEntry>,
    private val newKeyName: MutableState<String>,
    private val showNameDialog: MutableState<Boolean>,
    private val onEntrySelected: (VaultEntry) -> Unit
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier.padding(end = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Flips the shared flag; the icon reads the same holder, so it redraws to match the
            // new value on the next recomposition.
            IconButton(onClick = { passwordVisible.value = !passwordVisible.value }) {
                SecurePasswordInputPasswordIcon(passwordVisible)
            }
            
            // The Box gives the DropdownMenu an anchor at the more button's position; the menu
            // then opens offset 10dp to the right of it.
            Box(contentAlignment = Alignment.TopStart) {
                IconButton(onClick = { showMenu.value = true }) {
                    SecurePasswordInputMoreIcon()
                }
                
                // Whether the menu is open depends only on showMenu: the button sets it true and
                // any dismiss request sets it false. Background and shape use the same 16dp
                // corners so the fill matches the menu's outline.
                DropdownMenu(
                    expanded = showMenu.value,
                    onDismissRequest = { showMenu.value = false },
                    modifier = Modifier
                        .width(260.dp)
                        .background(MaterialTheme.colorScheme.surfaceContainerHigh, RoundedCornerShape(16.dp)),
                    offset = DpOffset(10.dp, 0.dp),
                    shape = RoundedCornerShape(16.dp)
                ) {
                    // Gets the same state holders and selection callback as this row, so whatever
                    // the menu writes to them is seen here and by the caller.
                    SecurePasswordInputMenu(
                        haptic = haptic,
                        vaultEntries = vaultEntries,
                        showMenu = showMenu,
                        newKeyName = newKeyName,
                        showNameDialog = showNameDialog,
                        onEntrySelected = onEntrySelected,
                        passwordVisible = passwordVisible
                    )
                }
            }
        }
    }
}
