package dev.fentetra.sigil.ui

import android.os.Build
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBox
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import dev.fentetra.sigil.SigilViewModel
import dev.fentetra.sigil.model.UiState
import dev.fentetra.sigil.ui.screens.HomeScreen
import dev.fentetra.sigil.ui.screens.LifecycleObserverDisposable
import dev.fentetra.sigil.ui.screens.LockScreen
import dev.fentetra.sigil.ui.screens.ReleasesScreen
import dev.fentetra.sigil.ui.screens.SettingsScreen
import dev.fentetra.sigil.ui.screens.SteganographyScreen
import dev.fentetra.sigil.ui.screens.VaultScreen

/** Dark or light, from the wallpaper (dynamic colors, Android 12+) or from the chosen theme color. */
@Composable
fun SigilTheme(state: UiState, content: @Composable () -> Unit) {
    val context = LocalContext.current
    val seed = Color(state.themeColor)
    val onSeed = if (seed.luminance() > 0.5f) Color.Black else Color.White
    val colorScheme = when {
        state.isDynamicColors && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
            if (state.isDarkMode) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        state.isDarkMode -> darkColorScheme(primary = seed, onPrimary = onSeed)
        else -> lightColorScheme(primary = seed, onPrimary = onSeed)
    }
    MaterialTheme(colorScheme = colorScheme, content = content)
}

private val destinations = listOf("Home" to Icons.Default.Lock, "Vault" to Icons.Default.AccountBox, "Stego" to Icons.Default.Face, "Settings" to Icons.Default.Settings, "Releases" to Icons.Default.Info)

/** The lock screen while locked; else the screens behind the navigation bar, and the tour on top. */
@Composable
fun SigilApp(viewModel: SigilViewModel, state: UiState) {
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) viewModel.onAppForeground()
            if (event == Lifecycle.Event.ON_STOP) viewModel.onAppBackground()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }
    Surface(Modifier.fillMaxSize()) {
        if (state.isLocked) {
            LockScreen(viewModel, viewModel.prefs.lockMode)
            return@Surface
        }
        var tab by rememberSaveable { mutableIntStateOf(0) }
        Scaffold(bottomBar = {
            NavigationBar {
                destinations.forEachIndexed { index, (label, icon) ->
                    NavigationBarItem(selected = tab == index, onClick = { tab = index }, icon = { Icon(icon, contentDescription = null) }, label = { Text(label) })
                }
            }
        }) { padding ->
            Box(Modifier.padding(padding)) {
                when (tab) {
                    0 -> HomeScreen(viewModel, state)
                    1 -> VaultScreen(viewModel, state)
                    2 -> SteganographyScreen()
                    3 -> SettingsScreen(viewModel)
                    else -> ReleasesScreen()
                }
                if (state.isOnboardingEnabled) OnboardingTour(onFinish = { viewModel.prefs.isOnboardingEnabled = false })
            }
        }
    }
}
