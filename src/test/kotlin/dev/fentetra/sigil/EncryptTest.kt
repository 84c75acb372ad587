package dev.fentetra.sigil

import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class EncryptTest : SigilTest() {
    private fun run(button: String) {
        click(button)
        rule.waitUntil(60_000) { !viewModel.uiState.value.isLoading }
    }

    @Test
    fun encryptsWithProfileAndDecryptsBack() {
        type("Text", "attack at dawn")
        type("Password", "correct horse")
        run("Encrypt")
        waitForText("Using Profile: Standard")
        val container = viewModel.uiState.value.autoOutput
        rule.onNodeWithText(container).assertExists()
        type("Text", container)
        run("Decrypt")
        assertEquals("attack at dawn", viewModel.uiState.value.autoOutput)
    }
}
