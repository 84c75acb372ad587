package dev.fentetra.sigil.model

import dev.fentetra.sigil.crypto.CryptoEngine
import dev.fentetra.sigil.crypto.CryptoEngine.Algorithm

/**
 * A named set of layers for AUTO mode. A raw profile writes its first layer's cipher text with no
 * container; [kdfConfig], where set, overrides the global KDF defaults.
 */
data class EncryptionProfile(
    val name: String,
    val layers: List<Algorithm>,
    val isRaw: Boolean = false,
    val isCompressionEnabled: Boolean = true,
    val kdfConfig: CryptoEngine.KdfConfig? = null,
) {
    companion object {
        /** The profiles that ship with the app; the first one is the default. */
        val BUILT_IN = listOf(
            EncryptionProfile("Standard", listOf(Algorithm.AES_GCM)),
            EncryptionProfile("Cascade", listOf(Algorithm.AES_GCM, Algorithm.TWOFISH_GCM, Algorithm.CHACHA20_POLY1305)),
            EncryptionProfile("Fortress", listOf(Algorithm.SERPENT_GCM, Algorithm.AES_GCM), kdfConfig = CryptoEngine.KdfConfig(12, 17, 4)),
            EncryptionProfile("Raw", listOf(Algorithm.AES_GCM), isRaw = true, isCompressionEnabled = false),
        )
    }
}
