/*
 * Copies text to the clipboard under a label. After timeout seconds it wipes the clip, but only if
 * the clip's label still matches, so clips with other labels are left alone.
 */
package dev.fentetra.sigil

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Build
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun SigilViewModel.copyToClipboardSecurely(
    text: String,
    clipboard: ClipboardManager,
    timeout: Int,
    label: String = "Sigil"
) {
    clipboard.setPrimaryClip(ClipData.newPlainText(label, text))

    // Wipe the clip after the timeout, but only if it is still the one copied here
    viewModelScope.launch {
        // Converts seconds to milliseconds, so 30 becomes 30000.
        delay(timeout * 1000L)
        try {
            if (clipboard.hasPrimaryClip()) {
                val description = clipboard.primaryClipDescription
                if (description?.label == label) {
                    // clearPrimaryClip exists only from API 28, so older releases overwrite the
                    // clip with a blank one instead.
                    if (Build.VERSION.SDK_INT >= 28) {
                        clipboard.clearPrimaryClip()
                    } else {
                        clipboard.setPrimaryClip(ClipData.newPlainText("", ""))
                    }
                    showBackgroundToast("Sigil: Clipboard auto-wiped.")
                    addLog("Clipboard auto-wiped.")
                }
            }
        } catch (e: Exception) {
        }
    }
}
