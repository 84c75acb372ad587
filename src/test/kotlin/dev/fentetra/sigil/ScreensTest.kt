/*
 * Checks two fixed screens: each Stego tab shows exactly one Under Construction view, and Releases
 * lists its set version entries.
 */
package dev.fentetra.sigil

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import org.junit.Test

/** The Steganography tabs and the shipped releases. */
class ScreensTest : SigilTest() {
    @Test
    fun eachSteganographyTabShowsTheUnderConstructionView() {
        click("Stego")
        listOf("Image", "Audio", "Text").forEach {
            click(it)
            // Counting exactly one match also catches a tab whose view is still present after
            // switching to the next tab.
            rule.onAllNodesWithText("Under Construction").assertCountEquals(1)
            rule.onNodeWithText("Under Construction").assertIsDisplayed()
        }
    }

    @Test
    fun releasesListsTheShippedReleases() {
        click("Releases")
        rule.onNodeWithText("Version 1.0.0").assertIsDisplayed()
        rule.onNodeWithText("Version 0.9.0").assertIsDisplayed()
        rule.onNodeWithText("• Clipboard auto-wipe and Screen Shield.").assertIsDisplayed()
    }
}
