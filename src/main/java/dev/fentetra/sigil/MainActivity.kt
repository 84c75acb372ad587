package dev.fentetra.sigil

import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import dev.fentetra.sigil.ui.SigilApp
import dev.fentetra.sigil.ui.SigilTheme

class MainActivity : ComponentActivity() {
    val viewModel: SigilViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val state by viewModel.uiState.collectAsState()
            // Screen Shield: no screenshots, no preview in recent apps.
            LaunchedEffect(state.isScreenShield) {
                if (state.isScreenShield) window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                else window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
            SigilTheme(state) {
                key(state.dataGeneration) { SigilApp(viewModel, state) }
            }
        }
    }
}
