/*
 * Checks the first launch with the onboarding tour on and steps the tour through to its end. It
 * also holds the screenshot helper that SettingsTest uses. Screenshots copy a window's pixels with
 * PixelCopy under native graphics mode, and the first test writes one to target/start.png.
 */
package dev.fentetra.sigil

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.Window
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The first start, with the tour; `-Dtest=StartTest` is the README's start command. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest : SigilTest() {
    override val showTour = true

    @Test
    fun startsOnHomeWithTourAndWritesScreenshot() {
        assertEquals("Sigil", rule.activity.getString(R.string.app_name))
        rule.onNodeWithText("Welcome to Sigil").assertIsDisplayed()
        rule.onNodeWithText("Encrypt").assertIsDisplayed()
        // The path is relative to the working directory the tests run in.
        File("target/start.png").outputStream().use { screenshot(this).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun tourRunsToItsEndStaysOffAndSettingsTurnsItBackOn() {
        listOf("Welcome to Sigil", "Encrypt & Decrypt", "The Vault").forEach {
            rule.onNodeWithText(it).assertIsDisplayed()
            click("Next")
        }
        click("Finish")
        rule.onNodeWithText("Finish").assertDoesNotExist()
        // Finishing the tour turns the preference off, and the recreate below checks that it stays
        // off.
        assertFalse(viewModel.prefs.isOnboardingEnabled)
        rule.activityRule.scenario.recreate()
        rule.onNodeWithText("Welcome to Sigil").assertDoesNotExist()
        click("Settings")
        toggle("Show Onboarding")
        rule.onNodeWithText("Welcome to Sigil").assertIsDisplayed()
    }

    companion object {
        /** The activity's window, or a dialog's [window], as drawn (captureToImage hangs under Robolectric). */
        fun screenshot(test: SigilTest, window: Window = test.rule.activity.window): Bitmap {
            test.rule.waitForIdle()
            val bitmap = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
            // Starting at -1, which is not PixelCopy.SUCCESS, makes the assertion fail if the
            // callback never runs, instead of returning a blank bitmap.
            var result = -1
            PixelCopy.request(window, bitmap, { result = it }, Handler(Looper.getMainLooper()))
            // The callback is posted to the main looper, and this idle lets it run before the
            // result is read.
            test.rule.waitForIdle()
            assertEquals(PixelCopy.SUCCESS, result)
            return bitmap
        }
    }
}
