package dev.fentetra.sigil

/**
 * Logs an App Lock failure naming the exception class and its message.
 */
suspend fun SigilViewModel.logAppLockFailure(e: Exception) {
    addLog("Error: Failed to enable App Lock - ${e.javaClass.simpleName}: ${e.message ?: "Unknown error"}")
}
