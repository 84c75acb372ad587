package dev.fentetra.sigil.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.json.JSONArray

/** One release from the releases.json asset. */
data class ReleaseData(val version: String, val date: String, val notes: List<String>)

internal fun loadReleases(context: Context): List<ReleaseData> {
    val array = JSONArray(context.assets.open("releases.json").bufferedReader().use { it.readText() })
    return List(array.length()) { i ->
        val release = array.getJSONObject(i)
        val notes = release.getJSONArray("notes")
        ReleaseData(release.getString("version"), release.getString("date"), List(notes.length()) { notes.getString(it) })
    }
}

@Composable
fun ReleasesScreen() {
    val context = LocalContext.current
    val releases = remember { loadReleases(context) }
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        Text("Releases", style = MaterialTheme.typography.headlineSmall)
        LazyColumn {
            items(
                count = releases.size,
                key = ReleasesItemKey({ _, release -> release.version }, releases),
                contentType = ReleasesContentType(releases),
            ) { ReleaseListItem(releases)(this, it) }
        }
    }
}

/** A release's version, date and notes; the latest one stands out in the primary container colour. */
@Composable
internal fun ReleaseCard(data: ReleaseData, isLatest: Boolean) {
    val colors = if (isLatest) CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer) else CardDefaults.cardColors()
    Card(Modifier.fillMaxWidth().padding(vertical = 6.dp), colors = colors) {
        Column(Modifier.padding(16.dp)) {
            Text("Version ${data.version}", fontWeight = FontWeight.Bold)
            Text(data.date, style = MaterialTheme.typography.bodySmall)
            data.notes.forEach { Text("• $it", style = MaterialTheme.typography.bodyMedium) }
        }
    }
}
