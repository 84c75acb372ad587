/*
 * Provides the shared settings row layout and a helper that relaunches the app into a fresh task.
 */
package dev.fentetra.sigil.ui.screens

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import dev.fentetra.sigil.MainActivity

/** A settings row: title and subtitle, with its control at the end. */
@Composable
internal fun SettingsItem(title: String, subtitle: String, trailingContent: @Composable () -> Unit) {
    // isTraversalGroup makes accessibility services move through the title, subtitle and control
    // together before leaving the row.
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp).semantics { isTraversalGroup = true },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the texts all the width the control does not take, which keeps the
        // control at the end.
        Column(Modifier.weight(1f)) {
            Text(title, fontWeight = FontWeight.Bold)
            Text(subtitle, style = MaterialTheme.typography.bodySmall)
        }
        trailingContent()
    }
}

/** Starts MainActivity afresh in a new task and closes this one. */
internal fun restartApp(context: Context) {
    // CLEAR_TASK together with NEW_TASK removes every activity in the existing task, so
    // MainActivity starts with an empty back stack. The finish call applies only when the context
    // is an Activity.
    context.startActivity(Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    (context as? Activity)?.finish()
}
