/*
 * Exercises Settings through their effects elsewhere: the window's FLAG_SECURE, the clipboard wipe
 * time, the theme colour read back from rendered pixels, the KDF defaults used by encryption,
 * section resets and the full data wipe. Sliders are set with the SetProgress semantics action and
 * told apart by their value range. Native graphics mode makes screenshots hold real pixels.
 * Preferences are read through viewModel.prefs, so each check sees what the app stored.
 */
package dev.fentetra.sigil

import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.WindowManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import dev.fentetra.sigil.data.VaultRepository
import dev.fentetra.sigil.model.LockType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Settings that persist and act, reset by section, wipe all data. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest : SigilTest() {
    /**
     * Read on each access, so values changed by the UI are seen at once.
     */
    private val prefs get() = viewModel.prefs

    /** Moves the slider whose range is [range] to [value], as a released drag would. */
    private fun slide(range: ClosedFloatingPointRange<Float>, value: Float) =
        rule.onNode(SemanticsMatcher("slider $range") { it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo)?.range == range })
            .performScrollTo().performSemanticsAction(SemanticsActions.SetProgress) { it(value) }

    @Test
    fun screenShieldAndClipboardTimeoutAct() {
        click("Settings")
        toggle("Screen Shield")
        rule.waitForIdle()
        assertTrue(rule.activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        // The 5..120 slider is the clipboard timeout, set here to 10 seconds.
        slide(5f..120f, 10f)
        assertEquals(10, prefs.clipboardTimeoutSeconds)
        click("Home")
        type("Text", "x")
        scrollClick(rule.onNodeWithText("Decrypt"))
        waitForText("Decryption Failed - ")
        scrollClick(rule.onNodeWithContentDescription("Copy output"))
        val clipboard = rule.activity.getSystemService(ClipboardManager::class.java)!!
        // The clip is still there after 9 seconds and gone after the 10th, which ties the wipe to
        // the slider value rather than the default.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        assertTrue(clipboard.hasPrimaryClip())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(clipboard.hasPrimaryClip())
        click("Settings")
        toggle("Screen Shield")
        rule.waitForIdle()
        assertEquals(0, rule.activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
    }

    @Test
    fun pickedColorAndLightModeReachTheThemeAndSurviveARestart() {
        click("Settings")
        scrollClick(rule.onNodeWithText("Pick"))
        // A tap near the wheel's right edge at mid height picks a colour with much red, so the R
        // field is checked loosely as above 150.
        rule.onNodeWithTag("colorWheel").performTouchInput { this.click(Offset(width * 0.95f, height / 2f)) }
        val r = field("R").fetchSemanticsNode().config[SemanticsProperties.EditableText].text.toInt()
        assertTrue(r > 150)
        type("Hex", "000000")
        val wheel = rule.onNodeWithTag("colorWheel").fetchSemanticsNode().boundsInWindow.center
        val dialog = StartTest.screenshot(this, ShadowDialog.getLatestDialog().window!!)
        // With hex 000000 the dialog screenshot shows black at the wheel's centre, so the wheel is
        // redrawn for a typed value and not only the number fields.
        assertEquals(Color.BLACK, dialog.getPixel(wheel.x.toInt(), wheel.y.toInt()))
        type("Hex", "00C853")
        // Hex C8 is 200, so typing the hex also updates the G field.
        field("G").assertTextContains("200")
        click("Select")
        // The colour is stored as an ARGB int with full alpha.
        assertEquals(0xFF00C853.toInt(), prefs.selectedThemeColor)
        // Dark mode starts on, so this toggle switches to light mode. The recreate then checks
        // that both the colour and the mode survive a restart.
        toggle("Dark Mode")
        rule.activityRule.scenario.recreate()
        click("Home")
        val button = rule.onNodeWithText("Encrypt").fetchSemanticsNode().boundsInWindow
        val shot = StartTest.screenshot(this)
        // The pixel is half the button's height in from its left edge at mid height, clear of the
        // rounded corner, and must be exactly the picked colour.
        assertEquals(0xFF00C853.toInt(), shot.getPixel((button.left + button.height / 2).toInt(), button.center.y.toInt()))
        // A top-left pixel with luminance above 0.5 shows the light background.
        assertTrue(Color.luminance(shot.getPixel(2, 2)) > 0.5f)
    }

    @Test
    fun kdfDefaultsAreWhatEncryptionUses() {
        click("Settings")
        slide(1f..32f, 2f)
        // The value 12 on this slider appears in the log as 4 MB.
        slide(12f..18f, 12f)
        click("Home")
        type("Text", "attack at dawn")
        type("Password", "pw")
        scrollClick(rule.onNodeWithText("Encrypt"))
        waitForText("Argon2id: 2 iterations, 4 MB, 4 lanes.")
        rule.waitUntil { !viewModel.uiState.value.isLoading }
        val container = viewModel.uiState.value.autoOutput
        click("Settings")
        // Decryption uses the current iteration setting rather than the one used to encrypt, so
        // after changing 2 to 3 the same container fails.
        slide(1f..32f, 3f)
        click("Home")
        type("Text", container)
        scrollClick(rule.onNodeWithText("Decrypt"))
        waitForText("Decryption Failed - ")
    }

    @Test
    fun resetOfOneSectionLeavesTheOthersAndResetAllRestarts() {
        click("Settings")
        toggle("Dark Mode")
        slide(1f..32f, 3f)
        scrollClick(rule.onNodeWithText("Reset Settings"))
        click("Appearance Settings")
        click("Reset")
        // Resetting only Appearance brings dark mode back on and leaves the KDF iterations at 3.
        rule.onNode(isToggleable() and hasAnySibling(hasText("Dark Mode"))).assertIsOn()
        assertTrue(prefs.isDarkModeEnabled)
        assertEquals(3, prefs.kdfIterations)
        scrollClick(rule.onNodeWithText("Reset Settings"))
        click("Reset Everything")
        // With the immediate restart chosen, Reset Everything brings iterations back to the
        // default 10, finishes the activity and starts a fresh MainActivity with
        // FLAG_ACTIVITY_CLEAR_TASK.
        click("Restart App immediately")
        click("Reset")
        assertEquals(10, prefs.kdfIterations)
        assertTrue(rule.activity.isFinishing)
        val restart = shadowOf(rule.activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component?.className)
        assertNotEquals(0, restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }

    @Test
    fun wipeRemovesVaultLockSecretSettingsAndLog() {
        // An app secret stored beforehand gives the wipe a lock to remove.
        VaultRepository(rule.activity).saveAppSecret("1234", LockType.PIN)
        type("Password", "secret")
        rule.onNodeWithContentDescription("Vault menu").performClick()
        click("Save as new key")
        type("Key name", "work")
        click("Save")
        waitForText("Key saved to Vault as 'work'.")
        click("Settings")
        toggle("Dark Mode")
        scrollClick(rule.onNodeWithText("Wipe Data"))
        click("Wipe All Data")
        val state = viewModel.uiState.value
        // Joining the two lists checks that both are empty in one assertion.
        assertEquals(emptyList<Any>(), state.vaultEntries + state.logs)
        assertEquals(emptyList<Any>(), viewModel.repository.entries())
        assertFalse(viewModel.hasAppLockSet())
        // The wipe also resets settings, so the dark mode turned off above is on again.
        assertTrue(prefs.isDarkModeEnabled)
        rule.onNodeWithText("Erase Everything?").assertDoesNotExist()
    }
}
