/*
 * Renders the label inside a check button, showing a 16 dp progress spinner while the caller's
 * isVerifying flag is true and the word Check otherwise.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.SettingsScreenCheckLabel(isVerifying: MutableState<Boolean>) {
	// Reading the flag here makes the label recompose as soon as the flag flips.
	if (isVerifying.value) CircularProgressIndicator(
			modifier = Modifier.size(16.dp)
	)
	else {
		Text("Check")
	}
}
