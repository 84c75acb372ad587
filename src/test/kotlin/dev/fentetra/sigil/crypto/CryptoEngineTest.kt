/*
 * Tests CryptoEngine directly, without the UI, using runBlocking around its suspending calls and a
 * cheap KDF config so each derivation is quick. The container form records its layers and refuses
 * a wrong password, a different KDF cost or any of the flipped bytes tried. The raw form adds a
 * fixed 28 bytes and, given a wrong password, returns output of the same length instead of
 * throwing.
 */
package dev.fentetra.sigil.crypto

import dev.fentetra.sigil.crypto.CryptoEngine.Algorithm
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Base64

class CryptoEngineTest {
    /**
     * Decryption must get the same config as encryption, because a different cost is refused.
     */
    private val cheap = CryptoEngine.KdfConfig(1, 12, 1)
    private val plain = "attack at dawn, attack at dawn".toByteArray()
    /**
     * The log gathers lines from every call in a test, so contains also matches lines from earlier
     * calls.
     */
    private val log = mutableListOf<String>()

    private fun encrypt(layers: List<Algorithm>, compress: Boolean) =
        runBlocking { CryptoEngine.encrypt(plain, "pw".toCharArray(), layers, cheap, compress) { log += it } }

    private fun decrypt(text: String, password: String = "pw", config: CryptoEngine.KdfConfig = cheap) =
        runBlocking { CryptoEngine.decrypt(text, password.toCharArray(), config) { log += it } }

    @Test
    fun containerReadsItsOwnLayersWithOrWithoutCompression() {
        val all = Algorithm.entries
        assertArrayEquals(plain, decrypt(encrypt(all, compress = true)))
        // Algorithm.entries gives the layer order shown in this line.
        assertTrue(log.contains("Container layers: AES_GCM -> CHACHA20_POLY1305 -> TWOFISH_GCM -> SERPENT_GCM."))
        assertArrayEquals(plain, decrypt(encrypt(listOf(Algorithm.SERPENT_GCM), compress = false)))
    }

    @Test
    fun wrongPasswordCostOrAnyChangedByteIsRefused() {
        val container = encrypt(listOf(Algorithm.AES_GCM, Algorithm.TWOFISH_GCM), compress = true)
        assertThrows(Exception::class.java) { decrypt(container, password = "pW") }
        assertThrows(Exception::class.java) { decrypt(container, config = CryptoEngine.KdfConfig(2, 12, 1)) }
        val bytes = Base64.getDecoder().decode(container)
        // a swapped layer id (the header is every layer's associated data), a salt byte, a body byte
        for (index in listOf(6, 10, bytes.size - 1)) {
            val changed = bytes.copyOf().also { it[index] = (it[index].toInt() xor 1).toByte() }
            assertThrows(Exception::class.java) { decrypt(Base64.getEncoder().encodeToString(changed)) }
        }
        val raw = runBlocking { CryptoEngine.encryptRaw(plain, "pw".toCharArray(), Algorithm.AES_GCM, cheap) {} }
        // Raw output has no container header, so decrypt refuses it with IllegalArgumentException
        // and this message.
        assertEquals("Not a Sigil container.", assertThrows(IllegalArgumentException::class.java) { decrypt(raw) }.message)
    }

    @Test
    fun rawFormHasNoIntegrityCheck() {
        for (algorithm in listOf(Algorithm.AES_GCM, Algorithm.CHACHA20_POLY1305)) {
            val raw = runBlocking { CryptoEngine.encryptRaw(plain, "pw".toCharArray(), algorithm, cheap) {} }
            // 30 plaintext bytes plus the fixed 28 gives 58.
            assertEquals(16 + 12 + plain.size, Base64.getDecoder().decode(raw).size)
            val right = runBlocking { CryptoEngine.decryptRaw(raw, "pw".toCharArray(), algorithm, cheap) {} }
            val wrong = runBlocking { CryptoEngine.decryptRaw(raw, "pW".toCharArray(), algorithm, cheap) {} }
            assertArrayEquals(plain, right)
            // With no authentication in the raw form, a wrong password gives different bytes of
            // the same length instead of an exception.
            assertEquals(plain.size, wrong.size)
            assertFalse(plain.contentEquals(wrong))
        }
        assertThrows(IllegalArgumentException::class.java) {
            // Input too short for the raw form is refused with IllegalArgumentException, unlike a
            // wrong password.
            runBlocking { CryptoEngine.decryptRaw("AAAA", "pw".toCharArray(), Algorithm.AES_GCM, cheap) {} }
        }
    }
}
