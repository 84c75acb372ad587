package dev.fentetra.sigil.model

import dev.fentetra.sigil.crypto.CryptoEngine
import java.util.UUID

/** One cipher layer picked by hand; [id] keeps the row's identity while layers are reordered. */
data class LayerEntry(
    val algorithm: CryptoEngine.Algorithm,
    val id: String = UUID.randomUUID().toString(),
)
