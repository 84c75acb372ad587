/*
 * Draws a reset-settings section whose checkboxes write straight into MutableState objects owned
 * by the caller, so the caller reads the choices from its own state. A bold "Reset Everything" row
 * decides whether the four per-category states are passed to ResetOptionsContent and shown. A
 * separate row sets the restart flag. Nothing here acts on the flags; it only records them.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun ResetSettingsSection(
    resetAll: MutableState<Boolean>,
    resetGeneral: MutableState<Boolean>,
    resetAppearance: MutableState<Boolean>,
    resetKdf: MutableState<Boolean>,
    resetProfiles: MutableState<Boolean>,
    shouldRestart: MutableState<Boolean>
) {
    // Property delegation reads and writes resetAll's value directly, so a toggle here changes the
    // caller's state and recomposes wherever that state is read.
    var isResetAll by resetAll
    var isShouldRestart by shouldRestart

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text("Select which settings you want to restore to default values.")
        Spacer(modifier = Modifier.height(16.dp))

        // Clicking anywhere on the row flips the same state as the checkbox, so the label and the
        // box never disagree.
        Row(
            modifier = Modifier.fillMaxWidth().clickable { isResetAll = !isResetAll },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Checkbox(
                checked = isResetAll,
                onCheckedChange = { isResetAll = it }
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text("Reset Everything", fontWeight = FontWeight.Bold)
        }

        // When everything is selected, the category options animate out of view, but their four
        // states keep whatever values they had because hiding does not reset them.
        AnimatedVisibility(visible = !isResetAll) {
            with(ResetOptionsContent(resetGeneral, resetAppearance, resetKdf, resetProfiles)) { Content() }
        }

        // The slight space
        HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp))


        // The restart choice does not depend on any reset selection and toggles the same way as
        // the row above.
        Row(
            modifier = Modifier.fillMaxWidth().clickable { isShouldRestart = !isShouldRestart },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Checkbox(
                checked = isShouldRestart,
                onCheckedChange = { isShouldRestart = it }
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text("Restart App immediately")
        }
    }
}
