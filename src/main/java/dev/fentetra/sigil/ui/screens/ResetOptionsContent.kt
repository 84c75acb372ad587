/*
 * Draws four labelled checkboxes that choose which groups of settings to reset. Each checkbox
 * reads and writes one MutableState<Boolean> that the caller passes in, so whatever the user ticks
 * is immediately visible to the code that owns those states. Content is an extension on
 * AnimatedVisibilityScope, so it can only be called inside an AnimatedVisibility block.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The class keeps no state of its own; it only reads and writes the four states the caller hands
 * in.
 */
internal class ResetOptionsContent(
    private val resetGeneral: MutableState<Boolean>,
    private val resetAppearance: MutableState<Boolean>,
    private val resetKdf: MutableState<Boolean>,
    private val resetProfiles: MutableState<Boolean>,
) {

    @Composable
    fun AnimatedVisibilityScope.Content() {
        Column(
            modifier = Modifier.padding(start = 12.dp),
        ) {
            // Reading .value here makes this composable recompose whenever the flag changes.
            ResetOption(
                label = "General, Privacy & App Lock",
                checked = resetGeneral.value,
                onCheckedChange = { resetGeneral.value = it },
            )
            ResetOption(
                label = "Appearance Settings",
                checked = resetAppearance.value,
                onCheckedChange = { resetAppearance.value = it },
            )
            ResetOption(
                label = "Global Encryption Defaults",
                checked = resetKdf.value,
                onCheckedChange = { resetKdf.value = it },
            )
            ResetOption(
                label = "Saved Encryption Profiles",
                checked = resetProfiles.value,
                onCheckedChange = { resetProfiles.value = it },
            )
        }
    }

    @Composable
    private fun ResetOption(
        label: String,
        checked: Boolean,
        onCheckedChange: (Boolean) -> Unit,
    ) {
        // Clicking anywhere on the row passes the negated current value, so an unchecked row calls
        // onCheckedChange(true).
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clickable { onCheckedChange(!checked) },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The checkbox calls the same callback with its new value, so both paths write to the
            // same state.
            Checkbox(checked = checked, onCheckedChange = onCheckedChange)
            Spacer(Modifier.width(8.dp))
            Text(label)
        }
    }
}
