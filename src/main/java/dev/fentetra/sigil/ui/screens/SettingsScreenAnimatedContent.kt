/*
 * Renders the lock settings block: a two-option segmented control choosing between device
 * biometrics and a custom lock, followed by Change Lock and Reset Lock buttons. It holds no state
 * of its own. Every click only writes the MutableState holders passed in by the caller, which acts
 * on them, for example to show dialogs or the setup flow. Picking a mode applies it at once only
 * when the view model reports an app lock. Otherwise it records the mode as pending and starts
 * setup at step 0.
 */
package dev.fentetra.sigil.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import dev.fentetra.sigil.SigilViewModel
import dev.fentetra.sigil.model.LockMode
import dev.fentetra.sigil.ui.components.SigilSegmentedControl
import dev.fentetra.sigil.util.BiometricHelper

@Composable
internal fun SettingsScreenAnimatedContent(
    context: Context,
    viewModel: SigilViewModel,
    lockModeState: MutableState<LockMode>,
    securityErrorDialogState: MutableState<Boolean>,
    pendingLockModeState: MutableState<LockMode?>,
    setupFlowActiveState: MutableState<Boolean>,
    setupStepState: MutableIntState,
    verifyPinDialogState: MutableState<Boolean>
) {
    Column {
        Spacer(modifier = Modifier.height(12.dp))
        val options: List<String> = listOf("Device Biometrics", "Custom Lock")
        // Index 1 is chosen only for CUSTOM, so any other mode, such as DEVICE, highlights "Device
        // Biometrics".
        val selectedIndex: Int = if (lockModeState.value == LockMode.CUSTOM) 1 else 0
        SigilSegmentedControl(options, selectedIndex, { index ->
            when (index) {
                0 -> {
                    // If the device is not secure, only the error dialog flag is set and the lock
                    // mode stays unchanged.
                    if (!BiometricHelper.isDeviceSecure(context)) {
                        securityErrorDialogState.value = true
                    } else if (!viewModel.hasAppLockSet()) {
                        // No app lock yet: run the setup flow before switching mode
                        pendingLockModeState.value = LockMode.DEVICE
                        setupFlowActiveState.value = true
                        // The step resets to 0 so setup begins at its first step even if an
                        // earlier run stopped partway.
                        setupStepState.intValue = 0
                    } else {
                        // Both the local state that drives selectedIndex and the view model are
                        // updated, so the control moves at once.
                        lockModeState.value = LockMode.DEVICE
                        viewModel.setLockMode(LockMode.DEVICE)
                    }
                }
                else -> {
                    // Unlike index 0, choosing Custom Lock makes no device-security check.
                    if (viewModel.hasAppLockSet()) {
                        lockModeState.value = LockMode.CUSTOM
                        viewModel.setLockMode(LockMode.CUSTOM)
                    } else {
                        pendingLockModeState.value = LockMode.CUSTOM
                        setupFlowActiveState.value = true
                        setupStepState.intValue = 0
                    }
                }
            }
        }, Modifier.fillMaxWidth())
        Spacer(modifier = Modifier.height(8.dp))
        OutlinedButton(
            onClick = { verifyPinDialogState.value = true },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp)
        ) {
            Text("Change Lock")
        }
        Spacer(modifier = Modifier.height(2.dp))
        // Unlike the segmented control, this starts setup without checking hasAppLockSet or device
        // security.
        TextButton(
            onClick = {
                // Re-run the setup flow for the current lock mode
                pendingLockModeState.value = lockModeState.value
                setupFlowActiveState.value = true
                setupStepState.intValue = 0
            },
            modifier = Modifier.fillMaxWidth()
        ) {
            Text("Reset Lock")
        }
        Spacer(modifier = Modifier.height(8.dp))
    }
}
