package dev.fentetra.sigil.data

/** A saved key as the screens see it: its name and strength, never the password itself. */
data class VaultEntry(
    val alias: String,
    val strengthScore: Int,
    val strengthLabel: String,
)
