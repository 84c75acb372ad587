/*
 * Drives the Home screen end to end through the SigilTest helpers. Each test types text and a
 * password, presses Encrypt or Decrypt, waits for the view model to leave its loading state, then
 * checks the output in uiState and the log lines rendered on screen. Auto mode uses a named
 * profile or Raw, while Manual mode builds an ordered list of layers. Copying output starts a
 * timed clipboard wipe, which the last test triggers by advancing Robolectric's main looper
 * instead of waiting in real time.
 */
package dev.fentetra.sigil

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Looper
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import dev.fentetra.sigil.crypto.CryptoEngine.Algorithm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Base64

/** Encrypt, decrypt, manual layers, copy and the activity log on the Home screen. */
class EncryptTest : SigilTest() {
    /**
     * A getter rather than a stored value, so every read after run sees the newest state instead
     * of the one captured when the test began.
     */
    private val state get() = viewModel.uiState.value

    private fun run(button: String, text: String, password: String = "correct horse") {
        type("Text", text)
        type("Password", password)
        scrollClick(rule.onNodeWithText(button))
        // The result arrives asynchronously and isLoading marks it, so the test waits on that
        // flag. The 60-second limit allows for a real key derivation under Robolectric, and
        // waitForIdle then lets Compose draw the new output before any text assertion runs.
        rule.waitUntil(60_000) { !state.isLoading }
        rule.waitForIdle()
    }

    @Test
    fun encryptsWithProfileAndDecryptsBack() {
        run("Encrypt", "attack at dawn")
        waitForText("Using Profile: Standard")
        val container = state.autoOutput
        rule.onNodeWithText(container).assertExists()
        run("Decrypt", container)
        assertEquals("attack at dawn", state.autoOutput)
    }

    @Test
    fun rawProfileWritesNoContainerAndDecryptsBack() {
        click("Raw")
        run("Encrypt", "attack at dawn")
        waitForText("Mode: Raw (AES_GCM).")
        val raw = state.autoOutput
        // Raw output carries no container header. Its decoded length is the plaintext plus 28
        // fixed bytes, so the 14 characters of "attack at dawn" decode to 42 bytes.
        assertEquals(16 + 12 + "attack at dawn".length, Base64.getDecoder().decode(raw).size)
        run("Decrypt", raw)
        assertEquals("attack at dawn", state.autoOutput)
    }

    @Test
    fun aProfilesOwnKdfCostHoldsInAutoModeOnly() {
        click("Fortress")
        run("Encrypt", "attack at dawn")
        waitForText("Argon2id: 12 iterations, 128 MB, 4 lanes.")
        // The same text under Manual mode with one AES layer logs 10 iterations and 64 MB, so
        // Fortress's own 12 iterations and 128 MB apply only while a profile is chosen in Auto
        // mode.
        click("Manual")
        click("Add Layer")
        click("AES-GCM")
        run("Encrypt", "attack at dawn")
        waitForText("Argon2id: 10 iterations, 64 MB, 4 lanes.")
    }

    @Test
    fun failedDecryptionsShowTheirChecklist() {
        run("Encrypt", "attack at dawn")
        run("Decrypt", state.autoOutput, password = "wrong horse")
        assertTrue(state.autoOutput.startsWith("Decryption Failed\n"))
        waitForText("Decryption Failed - InvalidCipherTextException")
        click("Raw")
        // Raw mode writes its own failure heading, and input that is not Base64 is reported as
        // IllegalArgumentException.
        run("Decrypt", "not base64!")
        assertTrue(state.autoOutput.startsWith("Raw Decryption Failed\n"))
        waitForText("Decryption Failed - IllegalArgumentException")
    }

    @Test
    fun manualLayersReorderEncryptAndDecryptBack() {
        click("Manual")
        listOf("AES-GCM", "SERPENT-GCM").forEach { click("Add Layer"); click(it) }
        // Moving SERPENT-GCM up puts it first, and layers are applied in list order, as the
        // "SERPENT_GCM -> AES_GCM" log line then shows.
        rule.onNodeWithContentDescription("Move SERPENT-GCM up").performClick()
        rule.onNodeWithText("1. SERPENT-GCM").assertExists()
        // Compression starts on, so this one click turns it off.
        click("Compression")
        assertFalse(state.isCompressionEnabled)
        run("Encrypt", "attack at dawn")
        waitForText("Encrypted through SERPENT_GCM -> AES_GCM.")
        run("Decrypt", state.manualOutput)
        assertEquals("attack at dawn", state.manualOutput)
        // Encrypting and decrypting leave the reordered layer list as it was.
        assertEquals(listOf(Algorithm.SERPENT_GCM, Algorithm.AES_GCM), state.customLayers.map { it.algorithm })
    }

    @Test
    fun manualModeWithoutLayersFails() {
        click("Manual")
        click("Add Layer")
        click("CHACHA20-POLY1305")
        // Deleting the only layer leaves the list empty, and Encrypt then fails with
        // IllegalStateException instead of passing the text through.
        rule.onNodeWithContentDescription("Delete CHACHA20-POLY1305").performClick()
        run("Encrypt", "attack at dawn")
        waitForText("Error: Encryption failed - IllegalStateException: No encryption layers selected.")
    }

    @Test
    fun copiedOutputIsWipedAfterTheTimeoutUnlessReplaced() {
        val clipboard = rule.activity.getSystemService(ClipboardManager::class.java)!!
        // Decrypting "x" fails, but the failure text still fills the output and gives the Copy
        // button something to copy.
        run("Decrypt", "x")
        scrollClick(rule.onNodeWithContentDescription("Copy output"))
        assertEquals(state.autoOutput, clipboard.primaryClip!!.getItemAt(0).text)
        // Thirty seconds of main-looper time is enough for the default wipe to fire without any
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertFalse(clipboard.hasPrimaryClip())
        assertEquals("Sigil: Clipboard auto-wiped.", ShadowToast.getTextOfLatestToast())
        waitForText("Clipboard auto-wiped.")

        scrollClick(rule.onNodeWithContentDescription("Copy output"))
        // Once another clip replaces the app's own, the timed wipe leaves it alone.
        clipboard.setPrimaryClip(ClipData.newPlainText("other", "mine"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals("mine", clipboard.primaryClip!!.getItemAt(0).text)
    }
}
