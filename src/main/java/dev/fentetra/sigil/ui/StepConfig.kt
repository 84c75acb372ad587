package dev.fentetra.sigil.ui

import androidx.compose.ui.Alignment

/**
 * Configuration data for an onboarding step, controlling the prompt text,
 * next state transition, positioning, and button label.
 *
 * @property title The prompt title.
 * @property body The explanatory body message for the step.
 * @property next The [OnboardingState] to transition to after this step completes.
 * @property alignment Where the prompt is aligned on screen.
 * @property btnLabel The text to display on the advance button (defaults to "Next").
 */
internal data class StepConfig(
    val title: String,
    val body: String,
    val next: OnboardingState = OnboardingState.FINISHED,
    val alignment: Alignment = Alignment.BottomCenter,
    val btnLabel: String = "Next",
)
