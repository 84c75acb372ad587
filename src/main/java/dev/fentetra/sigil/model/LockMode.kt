package dev.fentetra.sigil.model

/** How the app locks itself: not at all, with the device's own credential, or with its own secret. */
enum class LockMode { NONE, DEVICE, CUSTOM }
