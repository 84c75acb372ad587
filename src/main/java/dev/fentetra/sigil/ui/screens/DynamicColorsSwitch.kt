/*
 * Shows a Material switch driven by the shared dynamicColors state, and sends each toggle to the
 * view model.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import dev.fentetra.sigil.SigilViewModel

internal class DynamicColorsSwitch(
    private val viewModel: SigilViewModel,
    private val dynamicColors: MutableState<Boolean>,
) {
    @Composable
    fun Content() {
        Switch(
            checked = dynamicColors.value,
            onCheckedChange = {
                dynamicColors.value = it
                viewModel.setDynamicColors(it)
            },
        )
    }
}
