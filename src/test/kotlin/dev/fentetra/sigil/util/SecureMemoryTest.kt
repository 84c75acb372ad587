/*
 * Pins calculateEntropy's score and label for inputs of growing length and variety: "password" 37
 * Weak, "Password1" 53 Fair, "Tr0ub4dor&3x" 78 Strong, and a 28-character mixed passphrase 100
 * Very Strong.
 */
package dev.fentetra.sigil.util

import org.junit.Assert.assertEquals
import org.junit.Test

class SecureMemoryTest {
    @Test
    fun strengthFollowsLengthAndCharacterClasses() {
        assertEquals(SecureMemory.Strength(0, "Weak"), SecureMemory.calculateEntropy(""))
        assertEquals(SecureMemory.Strength(37, "Weak"), SecureMemory.calculateEntropy("password"))
        assertEquals(SecureMemory.Strength(53, "Fair"), SecureMemory.calculateEntropy("Password1"))
        assertEquals(SecureMemory.Strength(78, "Strong"), SecureMemory.calculateEntropy("Tr0ub4dor&3x"))
        assertEquals(SecureMemory.Strength(100, "Very Strong"), SecureMemory.calculateEntropy("correct-Horse-battery-st4ple"))
    }
}
