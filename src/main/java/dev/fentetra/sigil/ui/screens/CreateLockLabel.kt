/*
 * Shows a heading reading "Create PIN" for the PIN lock type and "Create Password" for any other
 * lock type.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import dev.fentetra.sigil.model.LockType

@Composable
internal fun CreateLockLabel(centerText: Modifier, centerAlign: TextAlign, selectedLockType: MutableState<LockType>) {
    // Reading the state's value here makes the label recompose whenever the selected lock type
    // changes.
    Text(
        text = if (selectedLockType.value == LockType.PIN) "Create PIN" else "Create Password",
        modifier = centerText,
        textAlign = centerAlign
    )
}
