/*
 * Provides a composable switch that turns app locking on or off, using caller-supplied mutable
 * states and the view model. Turning it on applies the custom mode only when a lock already
 * exists; otherwise it saves that mode as pending and starts setup at step 0.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import dev.fentetra.sigil.SigilViewModel
import dev.fentetra.sigil.model.LockMode

internal class LockModeSwitchContent(
    private val viewModel: SigilViewModel,
    private val lockMode: MutableState<LockMode>,
    private val pendingLockMode: MutableState<LockMode?>,
    private val isSetupFlowActive: MutableState<Boolean>,
    private val setupStep: MutableIntState,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Any mode other than NONE shows the switch as on.
        val isLockOn = lockMode.value != LockMode.NONE
        Switch(
            checked = isLockOn,
            onCheckedChange = { newState: Boolean ->
        if (newState) {
            if (viewModel.hasAppLockSet()) {
                // The local state drives the switch's checked value, so it is set alongside the
                // view model to show the change at once.
                lockMode.value = LockMode.CUSTOM
                viewModel.setLockMode(LockMode.CUSTOM)
            } else {
                // No lock configured yet: start the setup flow first
                pendingLockMode.value = LockMode.CUSTOM
                isSetupFlowActive.value = true
                setupStep.intValue = 0
            }
        } else {
            lockMode.value = LockMode.NONE
            viewModel.setLockMode(LockMode.NONE)
        }
            }
        )
    }
}
