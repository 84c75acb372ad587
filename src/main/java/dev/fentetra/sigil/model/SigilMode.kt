package dev.fentetra.sigil.model

/** AUTO encrypts with the selected profile, MANUAL with the layers picked by hand. */
enum class SigilMode { AUTO, MANUAL }
