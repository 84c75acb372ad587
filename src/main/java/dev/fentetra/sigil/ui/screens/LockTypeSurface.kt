/*
 * Draws a rounded, elevated card that asks the user to pick PIN or Password as the lock type. Each
 * choice button writes its LockType into selectedLockType and sets setupStep to 1 in the same
 * click. Cancel instead passes false to cleanupSetup and leaves both states untouched. All three
 * click handlers are remembered, so recomposition reuses them.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import dev.fentetra.sigil.model.LockType

/**
 * centerAlign is applied to both text lines; the two mutable states are shared with the caller and
 * only written here, never read.
 */
internal class LockTypeSurface(private val centerAlign: TextAlign, private val cleanupSetup: (Boolean) -> Unit, private val selectedLockType: MutableState<LockType>, private val setupStep: MutableIntState) {
    @Composable
    operator fun invoke() {
        // Fills the width but takes only as much height as the column needs.
        Surface(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            shape = MaterialTheme.shapes.extraLarge,
            color = MaterialTheme.colorScheme.surfaceContainerHigh,
            tonalElevation = 6.dp
        ) {
            Column(
                modifier = Modifier.padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A null contentDescription marks the icon as decorative, so accessibility
                // services skip it.
                Icon(
                    imageVector = Icons.Default.Lock,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.secondary
                )
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = "Choose Lock Type",
                    textAlign = centerAlign,
                    style = MaterialTheme.typography.headlineSmall
                )
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = "How do you want to secure Sigil?",
                    textAlign = centerAlign,
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(modifier = Modifier.height(24.dp))
                // remember has no keys, so the lambda keeps the selectedLockType and setupStep
                // captured at first composition.
                val onPin = remember {
                    {
                        selectedLockType.value = LockType.PIN
                        // Both PIN and Password move to step 1, differing only in the LockType
                        // stored.
                        setupStep.intValue = 1
                    }
                }
                OutlinedButton(
                    onClick = onPin,
                    modifier = Modifier.fillMaxWidth(),
                    content = { Text("PIN") },
                )
                Spacer(modifier = Modifier.height(8.dp))
                val onPassword = remember {
                    {
                        // Same as the PIN handler but stores PASSWORD.
                        selectedLockType.value = LockType.PASSWORD
                        setupStep.intValue = 1
                    }
                }
                OutlinedButton(
                    onClick = onPassword,
                    modifier = Modifier.fillMaxWidth(),
                    content = { Text("Password") },
                )
                Spacer(modifier = Modifier.height(12.dp))
                // Unlike the choice handlers, this one is keyed on cleanupSetup, so a new callback
                // replaces the lambda.
                val onCancel = remember(cleanupSetup) { { cleanupSetup(false) } }
                // onSurfaceVariant mutes Cancel against the two outlined choices.
                TextButton(
                    onClick = onCancel,
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.textButtonColors(
                        contentColor = MaterialTheme.colorScheme.onSurfaceVariant
                    ),
                    content = { Text("Cancel") },
                )
            }
        }
    }
}
