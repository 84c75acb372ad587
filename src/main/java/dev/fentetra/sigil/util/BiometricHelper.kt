/*
 * Reports whether the device has a screen lock set, and answers false when no KeyguardManager is
 * available.
 */
package dev.fentetra.sigil.util

import android.app.KeyguardManager
import android.content.Context

object BiometricHelper {
    /** True when the device has a screen lock (PIN, pattern, password or biometrics over them). */
    fun isDeviceSecure(context: Context): Boolean =
        context.getSystemService(KeyguardManager::class.java)?.isDeviceSecure == true
}
