/*
 * Covers the vault. Tests save the current password under an alias from the password field's menu,
 * fill the field back from a saved key, and confirm an overwrite. On the Vault screen they rename
 * and delete keys and open weak-key warnings. State is checked through uiState's vault entries and
 * the repository, and the last test reads the vault's stored preferences to check the password
 * text does not appear there.
 */
package dev.fentetra.sigil

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** The password field's vault menu and the Vault screen. */
class VaultTest : SigilTest() {
    private val state get() = viewModel.uiState.value

    private fun saveKey(password: String, name: String) {
        type("Password", password)
        rule.onNodeWithContentDescription("Vault menu").performClick()
        click("Save as new key")
        type("Key name", name)
        click("Save")
    }

    /**
     * Aliases come back in the order of the entries list.
     */
    private fun aliases() = state.vaultEntries.map { it.alias }

    @Test
    fun savedKeyFillsThePasswordMaskedAndDecryptsWhatItEncrypted() {
        saveKey("Tr0ub4dor&3xyz!", "work")
        waitForText("Key saved to Vault as 'work'.")
        type("Text", "attack at dawn")
        scrollClick(rule.onNodeWithText("Encrypt"))
        rule.waitUntil(60_000) { state.autoOutput.isNotEmpty() }
        type("Text", state.autoOutput)
        // The field is cleared so the password can only come back from the vault.
        type("Password", "")
        rule.onNodeWithContentDescription("Vault menu").performClick()
        click("work")
        rule.waitUntil { state.finalPassword == "Tr0ub4dor&3xyz!" }
        // The "Show password" action being present means the filled password is masked.
        rule.onNodeWithContentDescription("Show password").assertIsDisplayed()
        scrollClick(rule.onNodeWithText("Decrypt"))
        rule.waitUntil(60_000) { state.autoOutput == "attack at dawn" }
    }

    @Test
    fun savingAnExistingAliasAsksFirstThenOverwrites() {
        saveKey("first secret", "work")
        rule.waitUntil { aliases() == listOf("work") }
        // With an empty name nothing is saved, and the Save to Vault dialog stays open.
        saveKey("second secret", "")
        rule.onNodeWithText("Save to Vault").assertIsDisplayed()
        // "WORK" counts as the existing "work", which triggers the overwrite question. After the
        // overwrite the alias takes the new casing.
        type("Key name", "WORK")
        click("Save")
        rule.onNodeWithText("Overwrite Key?").assertIsDisplayed()
        click("Overwrite")
        rule.waitUntil { aliases() == listOf("WORK") }
        assertEquals("second secret", String(viewModel.repository.loadPassword("WORK")))
    }

    @Test
    fun vaultScreenRenamesDeletesWarnsAndKeepsKeysSealed() {
        saveKey("abc", "weak")
        // "abc" is flagged as a weak key, and this long mixed password is not.
        saveKey("Tr0ub4dor&3xyz!-horse", "strong")
        rule.waitUntil { aliases().size == 2 }
        click("Vault")
        rule.onNodeWithContentDescription("Weak key: strong").assertDoesNotExist()
        rule.onNodeWithContentDescription("Weak key: weak").performClick()
        rule.onNodeWithText("Weak Key").assertIsDisplayed()
        click("OK")
        rule.onNodeWithContentDescription("Rename weak").performClick()
        type("Key name", "old")
        click("Rename")
        // The renamed key keeps its place ahead of "strong".
        rule.waitUntil { aliases() == listOf("old", "strong") }
        rule.onNodeWithContentDescription("Delete old").performClick()
        click("Delete")
        rule.waitUntil { aliases() == listOf("strong") }
        rule.activityRule.scenario.recreate()
        rule.onNodeWithText("strong").assertIsDisplayed()
        // This reads every value in the sigil_vault preferences, after a restart, as one string.
        val stored = rule.activity.getSharedPreferences("sigil_vault", 0).all.values.joinToString()
        assertFalse(stored.contains("Tr0ub4dor"))
    }
}
