package dev.fentetra.sigil.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

/** One row of the manual layer list: its position and cipher, move up/down and delete. */
@Composable
internal fun MovableLayerItem(index: Int, total: Int, name: String, onMoveUp: () -> Unit, onMoveDown: () -> Unit, onDelete: () -> Unit) {
    Card(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Row(Modifier.padding(start = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("${index + 1}. $name", Modifier.weight(1f))
            IconButton(onClick = onMoveUp, enabled = index > 0, modifier = Modifier.semantics { contentDescription = "Move $name up" }) {
                MoveUpIcon(index)()
            }
            IconButton(onClick = onMoveDown, enabled = index < total - 1, modifier = Modifier.semantics { contentDescription = "Move $name down" }) {
                MoveDownIcon(index, total)()
            }
            IconButton(onClick = onDelete) { Icon(Icons.Default.Delete, contentDescription = "Delete $name") }
        }
    }
}
