/*
 * Clears sensitive arrays in place and rates password strength from the character classes a
 * password uses.
 */
package dev.fentetra.sigil.util

import kotlin.math.log2

object SecureMemory {
    /** A password's strength: [score] 0..100 (its entropy in bits, capped) and a word for it. */
    data class Strength(val score: Int, val label: String)

    fun wipe(bytes: ByteArray) = bytes.fill(0)

    fun wipe(chars: CharArray) = chars.fill('\u0000')

    /** Entropy as length x log2(size of the character classes used). */
    fun calculateEntropy(password: String): Strength {
        var pool = 0
        if (password.any { it in 'a'..'z' }) pool += 26
        if (password.any { it in 'A'..'Z' }) pool += 26
        if (password.any { it.isDigit() }) pool += 10
        if (password.any { !it.isLetterOrDigit() }) pool += 33
        /**
         * For example, "Passw0rd!" uses all four classes, so the pool is 95 and 9 x 6.57 truncates
         * to 59, Fair. An empty password gives pool 0 and score 0. Length 16 at pool 95 is capped
         * at 100.
         */
        val score = if (pool == 0) 0 else (password.length * log2(pool.toDouble())).toInt().coerceAtMost(100)
        val label = when {
            score < 40 -> "Weak"
            score < 75 -> "Fair"
            score < 95 -> "Strong"
            else -> "Very Strong"
        }
        return Strength(score, label)
    }
}
