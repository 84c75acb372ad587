package dev.fentetra.sigil.model

/** What the custom app lock asks for: digits only, or any text. */
enum class LockType { PIN, PASSWORD }
