/*
 * Shows three tabs and animates between their contents whenever the selected tab changes.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

/**
 * Three tabs whose content comes from `ComposableSingletons$SteganographyScreenKt`. Every composable
 * lambda here captures something, so the compiler makes no second class of that name.
 */
@Composable
fun SteganographyScreen() {
    // rememberSaveable keeps the chosen tab through configuration changes such as rotation, where
    // remember would reset it to 0.
    var selectedTab by rememberSaveable { mutableIntStateOf(0) }
    // A title's position in this list is the tab index used by the selection and by
    // AnimatedContent: 0 is Image, 1 is Audio and 2 is Text.
    val titles = listOf("Image", "Audio", "Text")
    Column(Modifier.fillMaxSize()) {
        TabRow(selectedTabIndex = selectedTab) {
            titles.forEachIndexed { index, title ->
                Tab(selected = selectedTab == index, onClick = { selectedTab = index }, text = { Text(title) })
            }
        }
        // The label only names the animation for tooling. The content lambda receives the selected
        // index as its target state.
        AnimatedContent(targetState = selectedTab, label = "steganography", content = `ComposableSingletons$SteganographyScreenKt`.lambda_1)
    }
}
