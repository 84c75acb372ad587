package dev.fentetra.sigil.crypto

import dev.fentetra.sigil.util.SecureMemory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.bouncycastle.crypto.StreamCipher
import org.bouncycastle.crypto.engines.AESEngine
import org.bouncycastle.crypto.engines.ChaCha7539Engine
import org.bouncycastle.crypto.engines.SerpentEngine
import org.bouncycastle.crypto.engines.TwofishEngine
import org.bouncycastle.crypto.generators.Argon2BytesGenerator
import org.bouncycastle.crypto.modes.AEADCipher
import org.bouncycastle.crypto.modes.ChaCha20Poly1305
import org.bouncycastle.crypto.modes.GCMBlockCipher
import org.bouncycastle.crypto.modes.SICBlockCipher
import org.bouncycastle.crypto.params.AEADParameters
import org.bouncycastle.crypto.params.Argon2Parameters
import org.bouncycastle.crypto.params.KeyParameter
import org.bouncycastle.crypto.params.ParametersWithIV
import java.io.ByteArrayOutputStream
import java.security.SecureRandom
import java.util.Base64
import java.util.zip.DeflaterOutputStream
import java.util.zip.InflaterInputStream

/**
 * Password encryption through one or more cipher layers, with keys from Argon2id.
 *
 * Container (Base64): "SGL" 1 | flags | layer count | layer ids | salt(16) | body, where the body
 * is each layer's nonce(12) + AEAD output wrapped around the previous layer's, and the header is
 * every layer's associated data. Raw form (Base64): salt(16) | nonce(12) | the cipher's bare
 * keystream output: no header, no tag, so nothing tells a wrong password from the right one.
 */
object CryptoEngine {
    enum class Algorithm { AES_GCM, CHACHA20_POLY1305, TWOFISH_GCM, SERPENT_GCM }

    /** Argon2id cost: [iterations] passes over 2^[memoryPow2] KB in [parallelism] lanes. */
    data class KdfConfig(val iterations: Int, val memoryPow2: Int, val parallelism: Int)

    private val MAGIC = byteArrayOf('S'.code.toByte(), 'G'.code.toByte(), 'L'.code.toByte(), 1)
    private const val SALT = 16
    private const val NONCE = 12
    private const val KEY = 32
    private const val COMPRESSED = 1
    private val random = SecureRandom()

    suspend fun encrypt(
        data: ByteArray, password: CharArray, layers: List<Algorithm>, config: KdfConfig,
        compress: Boolean, log: suspend (String) -> Unit,
    ): String = withContext(Dispatchers.Default) {
        val salt = randomBytes(SALT)
        val header = MAGIC + byteArrayOf(if (compress) COMPRESSED.toByte() else 0, layers.size.toByte()) +
            ByteArray(layers.size) { layers[it].ordinal.toByte() } + salt
        val keys = deriveKeys(password, salt, layers.size, config, log)
        var body = if (compress) ByteArrayOutputStream().also { DeflaterOutputStream(it).use { s -> s.write(data) } }.toByteArray() else data
        try {
            layers.forEachIndexed { i, algorithm ->
                val nonce = randomBytes(NONCE)
                body = nonce + aead(algorithm, keys[i], nonce, header, true, body)
            }
        } finally {
            keys.forEach(SecureMemory::wipe)
        }
        log("Encrypted through ${layers.joinToString(" -> ")}${if (compress) " (compressed)" else ""}.")
        Base64.getEncoder().encodeToString(header + body)
    }

    suspend fun decrypt(
        text: String, password: CharArray, config: KdfConfig, log: suspend (String) -> Unit,
    ): ByteArray = withContext(Dispatchers.Default) {
        val bytes = Base64.getDecoder().decode(text.trim())
        require(bytes.size > MAGIC.size + 2 && bytes.copyOf(MAGIC.size).contentEquals(MAGIC)) { "Not a Sigil container." }
        val count = bytes[MAGIC.size + 1].toInt()
        val headerSize = MAGIC.size + 2 + count + SALT
        require(count > 0 && bytes.size >= headerSize) { "Truncated container header." }
        val layers = List(count) {
            Algorithm.entries.getOrNull(bytes[MAGIC.size + 2 + it].toInt()) ?: throw IllegalArgumentException("Unknown layer cipher.")
        }
        val header = bytes.copyOf(headerSize)
        log("Container layers: ${layers.joinToString(" -> ")}.")
        val keys = deriveKeys(password, header.copyOfRange(headerSize - SALT, headerSize), count, config, log)
        var body = bytes.copyOfRange(headerSize, bytes.size)
        try {
            for (i in layers.indices.reversed()) {
                require(body.size > NONCE) { "Truncated layer." }
                body = aead(layers[i], keys[i], body.copyOf(NONCE), header, false, body.copyOfRange(NONCE, body.size))
            }
        } finally {
            keys.forEach(SecureMemory::wipe)
        }
        if (bytes[MAGIC.size].toInt() and COMPRESSED != 0) InflaterInputStream(body.inputStream()).use { it.readBytes() } else body
    }

    suspend fun encryptRaw(
        data: ByteArray, password: CharArray, algorithm: Algorithm, config: KdfConfig, log: suspend (String) -> Unit,
    ): String = withContext(Dispatchers.Default) {
        val salt = randomBytes(SALT)
        val nonce = randomBytes(NONCE)
        Base64.getEncoder().encodeToString(salt + nonce + keystream(algorithm, salt, nonce, password, config, log, data))
    }

    suspend fun decryptRaw(
        text: String, password: CharArray, algorithm: Algorithm, config: KdfConfig, log: suspend (String) -> Unit,
    ): ByteArray = withContext(Dispatchers.Default) {
        val bytes = Base64.getDecoder().decode(text.trim())
        require(bytes.size > SALT + NONCE) { "Raw data too short." }
        keystream(algorithm, bytes.copyOf(SALT), bytes.copyOfRange(SALT, SALT + NONCE), password, config, log, bytes.copyOfRange(SALT + NONCE, bytes.size))
    }

    private suspend fun deriveKeys(
        password: CharArray, salt: ByteArray, count: Int, config: KdfConfig, log: suspend (String) -> Unit,
    ): List<ByteArray> {
        log("Argon2id: ${config.iterations} iterations, ${(1 shl config.memoryPow2) / 1024} MB, ${config.parallelism} lanes.")
        val params = Argon2Parameters.Builder(Argon2Parameters.ARGON2_id)
            .withVersion(Argon2Parameters.ARGON2_VERSION_13)
            .withIterations(config.iterations)
            .withMemoryPowOfTwo(config.memoryPow2)
            .withParallelism(config.parallelism)
            .withSalt(salt)
            .build()
        val out = ByteArray(KEY * count)
        Argon2BytesGenerator().apply { init(params) }.generateBytes(password, out)
        return List(count) { out.copyOfRange(it * KEY, (it + 1) * KEY) }.also { SecureMemory.wipe(out) }
    }

    private fun aead(algorithm: Algorithm, key: ByteArray, nonce: ByteArray, aad: ByteArray, forEncrypt: Boolean, input: ByteArray): ByteArray {
        val cipher: AEADCipher = when (algorithm) {
            Algorithm.CHACHA20_POLY1305 -> ChaCha20Poly1305()
            else -> GCMBlockCipher.newInstance(blockEngine(algorithm))
        }
        cipher.init(forEncrypt, AEADParameters(KeyParameter(key), 128, nonce, aad))
        val out = ByteArray(cipher.getOutputSize(input.size))
        val written = cipher.processBytes(input, 0, input.size, out, 0)
        return out.copyOf(written + cipher.doFinal(out, written))
    }

    /** The raw form: the layer's cipher as a bare keystream (CTR for the block ciphers). */
    private suspend fun keystream(
        algorithm: Algorithm, salt: ByteArray, nonce: ByteArray, password: CharArray, config: KdfConfig,
        log: suspend (String) -> Unit, input: ByteArray,
    ): ByteArray {
        val key = deriveKeys(password, salt, 1, config, log).single()
        val cipher: StreamCipher = when (algorithm) {
            Algorithm.CHACHA20_POLY1305 -> ChaCha7539Engine()
            else -> SICBlockCipher.newInstance(blockEngine(algorithm))
        }
        cipher.init(true, ParametersWithIV(KeyParameter(key), nonce))
        SecureMemory.wipe(key)
        return ByteArray(input.size).also { cipher.processBytes(input, 0, input.size, it, 0) }
    }

    private fun blockEngine(algorithm: Algorithm) = when (algorithm) {
        Algorithm.TWOFISH_GCM -> TwofishEngine()
        Algorithm.SERPENT_GCM -> SerpentEngine()
        else -> AESEngine.newInstance()
    }

    private fun randomBytes(size: Int) = ByteArray(size).also(random::nextBytes)
}
