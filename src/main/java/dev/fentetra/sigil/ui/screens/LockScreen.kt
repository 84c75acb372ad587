package dev.fentetra.sigil.ui.screens

import android.app.Activity
import android.app.KeyguardManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import dev.fentetra.sigil.SigilViewModel
import dev.fentetra.sigil.model.LockMode
import dev.fentetra.sigil.model.LockType

/**
 * Shown instead of the app while it is locked. DEVICE mode asks for the device's credential; where
 * the device can't ask (no screen lock any more), and in CUSTOM mode, the app's own secret opens it.
 */
@Composable
fun LockScreen(viewModel: SigilViewModel, lockMode: LockMode) {
    val context = LocalContext.current
    val deviceIntent = remember(lockMode) {
        if (lockMode != LockMode.DEVICE) null
        else context.getSystemService(KeyguardManager::class.java)!!.createConfirmDeviceCredentialIntent("Unlock Sigil", "Confirm your screen lock to continue.")
    }
    val deviceUnlock = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) viewModel.unlock()
    }
    val secret = remember { mutableStateOf("") }
    val wrongSecret = remember { mutableStateOf(false) }
    if (deviceIntent != null) LaunchedEffect(deviceIntent) { deviceUnlock.launch(deviceIntent) }
    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(Icons.Default.Lock, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        Text("Sigil is locked", style = MaterialTheme.typography.headlineSmall)
        if (deviceIntent != null) {
            Button(onClick = { deviceUnlock.launch(deviceIntent) }) { Text("Unlock") }
        } else {
            val isPin = remember { viewModel.appLockType() == LockType.PIN }
            OutlinedTextField(
                value = secret.value,
                onValueChange = { input ->
                    secret.value = if (isPin) input.filter { it.isDigit() } else input
                    wrongSecret.value = false
                },
                label = { Text(if (isPin) "PIN" else "Password") },
                singleLine = true,
                isError = wrongSecret.value,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = if (isPin) KeyboardType.NumberPassword else KeyboardType.Password),
            )
            if (wrongSecret.value) Text("Wrong secret.", color = MaterialTheme.colorScheme.error)
            Button(
                onClick = { viewModel.verifyAppSecret(secret.value) { ok -> if (ok) viewModel.unlock() else wrongSecret.value = true } },
                enabled = secret.value.isNotEmpty(),
            ) { Text("Unlock") }
        }
    }
}
