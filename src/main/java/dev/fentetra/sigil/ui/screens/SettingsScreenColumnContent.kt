/*
 * Renders the global key-derivation settings: an error-coloured warning row, a divider, then
 * sliders for iterations, memory cost and parallelism. Each slider writes its MutableFloatState on
 * every move, so the label above it recomposes live. The rounded value is stored in
 * SigilPreferences only when the drag ends. The memory slider holds a base-2 exponent rather than
 * a size, and its label converts that exponent to megabytes.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import dev.fentetra.sigil.util.SigilPreferences
import kotlin.math.roundToInt

/**
 * The three float states belong to the caller; this function only reads them and writes them from
 * the slider callbacks.
 */
@Composable
fun ColumnScope.SettingsScreenColumnContent(
    prefs: SigilPreferences,
    kdfIterations: MutableFloatState,
    kdfMemory: MutableFloatState,
    kdfParallelism: MutableFloatState
) {


    Column(
        modifier = Modifier
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start

    ) {


        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            Icon(
                imageVector = Icons.Default.Warning,
                contentDescription = "Warning",
                modifier = Modifier.size(15.dp),
                tint = MaterialTheme.colorScheme.error
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = "Global defaults (overridable by profiles). These settings must match exactly for encryption and decryption; modify only if you know exactly what you\u2019re doing.",
                color = MaterialTheme.colorScheme.error,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodySmall
            )
        }
        HorizontalDivider(
            modifier = Modifier
                .padding(vertical = 12.dp)
        )

        // --- KDF HEADERS
        val displayLabel = when (kdfIterations.floatValue.roundToInt()) {
            // The label follows the rounded slider value: 10 shows (Default), 1 to 5 show
            // (Fast/Weak) and 25 to 32 show (Max). Values 6 to 9 and 11 to 24 show no label.
            10 -> "(Default)"
            in 1..5 -> "(Fast/Weak)"
            in 25..32 -> "(Max)"
            else -> ""
        }
        Text("Iterations: ${kdfIterations.floatValue.roundToInt()} $displayLabel", fontWeight = FontWeight.Bold)
        Text("Higher = Harder to brute force, slower to decrypt.", style = MaterialTheme.typography.bodySmall)
        // Thirty steps over the range 1 to 32 give 32 stops, one per whole number, so rounding
        // only removes float noise.
        Slider(
            value = kdfIterations.floatValue,
            onValueChange = { kdfIterations.floatValue = it },
            valueRange = 1f..32f,
            steps = 30,
            onValueChangeFinished = { prefs.kdfIterations = kdfIterations.floatValue.roundToInt() }
        )

        // The slider value is an exponent of kilobytes: 16 gives 65536 KB, which is 64 MB, and 18
        // gives 262144 KB, which is 256 MB.
        val memoryKB = 1 shl kdfMemory.floatValue.toInt()
        // This is integer division, but every stop from 12 upward is a multiple of 1024 KB, so
        // nothing is lost; for example, 12 gives 4 MB.
        val memoryMB = memoryKB / 1024
        Text("Memory Cost: ${memoryMB}MB ${when (memoryMB) {
            64 -> "(Default)"
            256 -> "(Max)"
            else -> ""
        }}", fontWeight = FontWeight.Bold)
        // Only the top stop, exponent 18 (256 MB), reaches this warning.
        if (kdfMemory.floatValue >= 18f) {
            Text(
                text = "Warning: 256MB is extremely heavy. May crash older devices.",
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall
            )
        }
        // Minimum is 2^12 (4MB)
        Slider(
            value = kdfMemory.floatValue,
            onValueChange = { kdfMemory.floatValue = it },
            valueRange = 12f..18f,
            steps = 5,
            onValueChangeFinished = { prefs.kdfMemoryPow2 = kdfMemory.floatValue.roundToInt() }
        )
        // Only a thread count of 4 gets the (Default) tag.
        Text("Parallelism: ${kdfParallelism.floatValue.roundToInt()} Threads ${when (kdfParallelism.floatValue.roundToInt()) {
            4 -> "(Default)"
            else -> ""
        }}", fontWeight = FontWeight.Bold)
        // Six steps over the range 1 to 8 give eight whole-number stops for the thread count.
        Slider(
            value = kdfParallelism.floatValue,
            onValueChange = { kdfParallelism.floatValue = it },
            valueRange = 1f..8f,
            steps = 6,
            onValueChangeFinished = { prefs.kdfParallelism = kdfParallelism.floatValue.roundToInt() }
        )
    }
}
