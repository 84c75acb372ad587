/*
 * Writes two log entries, in order, recording the app secret and the lock type.
 */
package dev.fentetra.sigil

import dev.fentetra.sigil.model.LockType

suspend fun SigilViewModel.logAppLockEnabled(lockType: LockType) {
    addLog("App secret set (TEE Encrypted).")
    addLog("App Lock enabled (${lockType.name}).")
}
