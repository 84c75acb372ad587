package dev.fentetra.sigil.ui.screens

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import dev.fentetra.sigil.ui.components.UnderConstructionView

/**
 * Holding the lambda in an object lets every composition share one instance.
 */
object `ComposableSingletons$SteganographyScreenKt` {
  // AnimatedContent body keyed by target state; every known state currently shows the placeholder view
  internal val lambda_1: @Composable AnimatedContentScope.(Int) -> Unit = { targetState: Int ->
    when (targetState) {
      // No else branch, so a targetState outside 0..2 emits nothing and the animated slot stays
      // empty.
      0 -> UnderConstructionView()
      1 -> UnderConstructionView()
      2 -> UnderConstructionView()
    }
  }
}
