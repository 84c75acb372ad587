package dev.fentetra.sigil.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Content of the step's advance button.
 * Renders the step's [StepConfig.btnLabel] as a [Text] composable.
 *
 * @property config The step configuration providing the button label text.
 */
internal class StepButtonLabel(private val config: StepConfig) {
    /**
     * Ignores the row scope and shows only the label text, "Next" unless the step sets btnLabel.
     */
    @Composable
    operator fun invoke(scope: RowScope) { Text(config.btnLabel) }
}
