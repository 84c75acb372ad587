package dev.fentetra.sigil.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The tour's steps, in order; FINISHED ends it. */
enum class OnboardingState { WELCOME, ENCRYPT, VAULT, SETTINGS, FINISHED }

internal fun OnboardingState.step(): StepConfig? = when (this) {
    OnboardingState.WELCOME -> StepConfig(
        "Welcome to Sigil", "Sigil encrypts text with a password through one or more cipher layers.",
        OnboardingState.ENCRYPT, Alignment.Center,
    )
    OnboardingState.ENCRYPT -> StepConfig(
        "Encrypt & Decrypt", "Type your text and a password, pick a profile or your own layers, then Encrypt or Decrypt.",
        OnboardingState.VAULT,
    )
    OnboardingState.VAULT -> StepConfig(
        "The Vault", "Save passwords sealed by the device keystore and fill them in from the password field's menu.",
        OnboardingState.SETTINGS,
    )
    OnboardingState.SETTINGS -> StepConfig(
        "Settings", "App lock, clipboard wipe, appearance and encryption defaults live in Settings.",
        btnLabel = "Finish",
    )
    OnboardingState.FINISHED -> null
}

/** Shows each step over the app; [onFinish] runs when the last one is done. */
@Composable
internal fun OnboardingTour(onFinish: () -> Unit) {
    var state by remember { mutableStateOf(OnboardingState.WELCOME) }
    val config = state.step() ?: return
    Box(Modifier.fillMaxSize().padding(16.dp), contentAlignment = config.alignment) {
        Card(elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)) {
            Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(config.title, style = MaterialTheme.typography.titleLarge)
                Text(config.body)
                Button(
                    onClick = {
                        state = config.next
                        if (config.next == OnboardingState.FINISHED) onFinish()
                    },
                    modifier = Modifier.align(Alignment.End),
                ) { StepButtonLabel(config)(this) }
            }
        }
    }
}
