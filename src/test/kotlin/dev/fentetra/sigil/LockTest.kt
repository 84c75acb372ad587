/*
 * Three test classes cover the app lock, and each prepares stored state in beforeStart before
 * MainActivity launches. LockSetupTest sets a PIN or password in Settings through a confirm step.
 * CustomLockTest keeps a PIN lock with grace minutes and simulates time away by stopping the
 * activity, advancing the shadow clock and resuming it. DeviceLockTest answers the
 * device-credential request through the shadow activity's recorded result.
 */
package dev.fentetra.sigil

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.Lifecycle
import dev.fentetra.sigil.data.VaultRepository
import dev.fentetra.sigil.model.LockMode
import dev.fentetra.sigil.model.LockType
import dev.fentetra.sigil.util.SigilPreferences
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** Setting the lock up in Settings. */
class LockSetupTest : SigilTest() {
    private fun openLockSetup() {
        click("Settings")
        toggle("App Lock")
        rule.onNodeWithText("Choose Lock Type").assertIsDisplayed()
    }

    @Test
    fun pinSetupRefusesAMismatchThenSavesAndLogs() {
        openLockSetup()
        click("PIN")
        // The PIN field keeps only digits, so "12a34" is stored as 1234, which is what the confirm
        // step and verifyAppSecret later match.
        type("Secret", "12a34")
        click("Next")
        type("Confirm App Secret", "9999")
        click("Confirm & Save")
        rule.onNodeWithText("Secrets do not match.").assertIsDisplayed()
        type("Confirm App Secret", "1234")
        click("Confirm & Save")
        // Saving completes asynchronously, so the test waits for the lock mode to change before
        // checking the stored secret.
        rule.waitUntil { viewModel.prefs.lockMode == LockMode.CUSTOM }
        assertEquals(true, viewModel.repository.verifyAppSecret("1234"))
        click("Home")
        waitForText("App secret set (TEE Encrypted).")
        waitForText("App Lock enabled (PIN).")
    }

    @Test
    fun changeLockVerifiesFirstAndDeviceModeNeedsASecuredDevice() {
        openLockSetup()
        click("Password")
        type("Secret", "hunter2")
        click("Next")
        type("Confirm App Secret", "hunter2")
        click("Confirm & Save")
        rule.waitUntil { viewModel.hasAppLockSet() }
        // Change Lock asks for the current secret first: a wrong one shows "Incorrect secret.",
        // and only the right one reopens the type chooser.
        scrollClick(rule.onNodeWithText("Change Lock"))
        type("Current Secret", "hunter3")
        click("Check")
        waitForText("Incorrect secret.")
        type("Current Secret", "hunter2")
        click("Check")
        waitForText("Choose Lock Type")
        click("Cancel")
        // Robolectric's KeyguardManager reports an unsecured device unless told otherwise, so
        // choosing Device Biometrics shows a warning and the mode stays CUSTOM.
        scrollClick(rule.onNodeWithText("Device Biometrics"))
        rule.onNodeWithText("Device Not Secure").assertIsDisplayed()
        click("OK")
        assertEquals(LockMode.CUSTOM, viewModel.prefs.lockMode)
    }
}

/** A custom PIN lock in force, at start and on return, with Keep Unlocked's grace minutes. */
class CustomLockTest : SigilTest() {
    /**
     * This writes through the same repository and preferences the app reads, so the app launches
     * already locked.
     */
    override fun beforeStart(context: Context) {
        VaultRepository(context).saveAppSecret("1234", LockType.PIN)
        SigilPreferences(context).apply {
            lockMode = LockMode.CUSTOM
            setGracePeriodEnabled(true)
            setGraceDurationMinutes(5)
        }
    }

    private fun awayFor(minutes: Long) {
        // CREATED stops the activity as leaving the app would, and RESUMED brings it back after
        // the clock has moved.
        rule.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        ShadowSystemClock.advanceBy(Duration.ofMinutes(minutes))
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
    }

    @Test
    fun locksAtStartRefusesAWrongPinAndLocksAgainAfterTheGraceMinutes() {
        rule.onNodeWithText("Sigil is locked").assertIsDisplayed()
        type("PIN", "0000")
        click("Unlock")
        waitForText("Wrong secret.")
        type("PIN", "1234")
        click("Unlock")
        waitForText("Encrypt")
        // Four minutes is inside the 5-minute grace, so Home stays open. The next absence of
        // exactly 5 minutes reaches the limit and locks, because each absence is measured from its
        // own departure.
        awayFor(4)
        rule.onNodeWithText("Encrypt").assertIsDisplayed()
        awayFor(5)
        rule.onNodeWithText("Sigil is locked").assertIsDisplayed()
    }
}

/** Device mode asks for the device's credential and opens on its result. */
class DeviceLockTest : SigilTest() {
    override fun beforeStart(context: Context) {
        VaultRepository(context).saveAppSecret("1234", LockType.PIN)
        SigilPreferences(context).lockMode = LockMode.DEVICE
        // Device mode needs a secured device, and the shadow KeyguardManager is marked secure
        // here.
        shadowOf(context.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
    }

    @Test
    fun unlocksOnTheDeviceCredentialsResult() {
        rule.onNodeWithText("Sigil is locked").assertIsDisplayed()
        val activity = shadowOf(rule.activity)
        // Showing the lock starts the confirm-credential activity for a result, which Robolectric
        // records instead of launching.
        val request = activity.nextStartedActivityForResult
        assertEquals("android.app.action.CONFIRM_DEVICE_CREDENTIAL", request.intent.action)
        // A cancelled result keeps the app locked. Pressing Unlock sends a new request, and only
        // RESULT_OK opens Home.
        activity.receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        rule.onNodeWithText("Sigil is locked").assertIsDisplayed()
        click("Unlock")
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        rule.onNodeWithText("Encrypt").assertIsDisplayed()
    }
}
