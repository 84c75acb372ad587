/*
 * Builds the settings page and every dialog it opens. Each setting is a remembered state seeded
 * once from viewModel.prefs. Switch handlers write the state and prefs together, and child
 * composables receive the MutableState objects and write them directly. App-lock setup is a small
 * state machine: isSetupFlowActive opens it, setupStep picks the dialog, and cleanupSetup ends it.
 * Verifying the current secret leads into the same flow. Reset and wipe only open confirmation
 * dialogs, and their buttons do the work.
 */
package dev.fentetra.sigil.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import dev.fentetra.sigil.SigilViewModel
import dev.fentetra.sigil.model.LockMode
import dev.fentetra.sigil.model.LockType

/** Settings: privacy and app lock, appearance, encryption defaults, reset and wipe. */
@Composable
fun SettingsScreen(viewModel: SigilViewModel) {
    val context = LocalContext.current
    val prefs = viewModel.prefs
    // remember without keys reads prefs only at first composition. A prefs change made elsewhere
    // shows here only after the screen leaves composition and returns.
    val onboardingToggle = remember { mutableStateOf(prefs.isOnboardingEnabled) }
    val lockMode = remember { mutableStateOf(prefs.lockMode) }
    // This is null outside a flow and is set to the current mode when the verify dialog passes.
    // SaveSecretButton falls back to CUSTOM when it is still null.
    val pendingLockMode = remember { mutableStateOf<LockMode?>(null) }
    val isSetupFlowActive = remember { mutableStateOf(false) }
    // Step 0 picks the lock type, 1 enters the secret, and any larger value shows the confirm
    // dialog.
    val setupStep = remember { mutableIntStateOf(0) }
    val selectedLockType = remember { mutableStateOf(LockType.PIN) }
    val firstInput = remember { mutableStateOf("") }
    // Holds the first entry for the confirm step to compare against. cleanupSetup empties it along
    // with the inputs.
    val tempSecret = remember { mutableStateOf("") }
    val confirmInput = remember { mutableStateOf("") }
    val setupError = remember { mutableStateOf(false) }
    val isSavingPin = remember { mutableStateOf(false) }
    val showVerifyPinDialog = remember { mutableStateOf(false) }
    val isVerifying = remember { mutableStateOf(false) }
    val testInput = remember { mutableStateOf("") }
    // This is null until a check runs, then true or false. Typing resets it to null.
    val verificationResult = remember { mutableStateOf<Boolean?>(null) }
    val showSecurityErrorDialog = remember { mutableStateOf(false) }
    val graceEnabled = remember { mutableStateOf(prefs.isGracePeriodEnabled) }
    // Int preferences such as this are held in mutableFloatStateOf, so readers get a Float and
    // must convert it before storing an Int.
    val graceMinutes = remember { mutableFloatStateOf(prefs.graceDurationMinutes.toFloat()) }
    val screenShield = remember { mutableStateOf(prefs.isScreenShieldEnabled) }
    val clipTimeout = remember { mutableFloatStateOf(prefs.clipboardTimeoutSeconds.toFloat()) }
    val dynamicColors = remember { mutableStateOf(prefs.isDynamicColorsEnabled) }
    val darkMode = remember { mutableStateOf(prefs.isDarkModeEnabled) }
    val selectedColorInt = remember { mutableIntStateOf(prefs.selectedThemeColor) }
    val showColorPicker = remember { mutableStateOf(false) }
    val kdfIterations = remember { mutableFloatStateOf(prefs.kdfIterations.toFloat()) }
    val kdfMemory = remember { mutableFloatStateOf(prefs.kdfMemoryPow2.toFloat()) }
    val kdfParallelism = remember { mutableFloatStateOf(prefs.kdfParallelism.toFloat()) }
    // These are passed to both ResetSettingsSection and ResetConfirmButton, so the dialog's
    // choices reach the confirm action.
    val resetAll = remember { mutableStateOf(false) }
    val resetGeneral = remember { mutableStateOf(false) }
    val resetAppearance = remember { mutableStateOf(false) }
    val resetKdf = remember { mutableStateOf(false) }
    val resetProfiles = remember { mutableStateOf(false) }
    val shouldRestart = remember { mutableStateOf(false) }
    val showResetSettingsDialog = remember { mutableStateOf(false) }
    val showWipeDataDialog = remember { mutableStateOf(false) }
    // Closes the lock setup flow and forgets whatever was typed in it.
    val cleanupSetup: (Boolean) -> Unit = remember {
        { _ ->
            isSetupFlowActive.value = false
            // Returning to step 0 makes the next flow start at lock type selection.
            setupStep.intValue = 0
            // Clears every typed secret from state so none lingers after the flow closes.
            listOf(firstInput, tempSecret, confirmInput).forEach { it.value = "" }
            setupError.value = false
            // A successful save calls this with isSavingPin still true. Resetting it here lets the
            // next flow's button start enabled.
            isSavingPin.value = false
            // Cleared so a later flow does not inherit this mode. With none set, SaveSecretButton
            // falls back to CUSTOM.
            pendingLockMode.value = null
        }
    }

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
        SectionTitle("General & Privacy")
        SettingsItem("Show Onboarding", "Take the tour of Sigil again.") {
            // Each switch writes the state and prefs in the same handler, so the two stay equal.
            Switch(checked = onboardingToggle.value, onCheckedChange = {
                onboardingToggle.value = it
                prefs.isOnboardingEnabled = it
            })
        }
        SettingsItem("App Lock", "Ask for a secret when Sigil starts or returns.") {
            // Receives lockMode, pendingLockMode, isSetupFlowActive and setupStep, the same
            // objects the setup dialogs below read.
            LockModeSwitchContent(viewModel, lockMode, pendingLockMode, isSetupFlowActive, setupStep)()
        }
        // Shown for any mode except NONE. A successful save writes lockMode, so the section
        // appears as soon as the lock is set.
        AnimatedVisibility(visible = lockMode.value != LockMode.NONE) {
            SettingsScreenAnimatedContent(context, viewModel, lockMode, showSecurityErrorDialog, pendingLockMode, isSetupFlowActive, setupStep, showVerifyPinDialog)
        }
        GraceTimeoutContent(prefs, graceEnabled, graceMinutes).Content()
        SettingsItem("Screen Shield", "Block screenshots and hide Sigil in recent apps.") { SettingsScreenShieldSwitch(prefs, screenShield) }
        Card(Modifier.fillMaxWidth()) { ClipboardTimeoutSliderContent(prefs, clipTimeout)(this) }

        SectionTitle("Appearance")
        SettingsItem("Dynamic Colors", "Follow the wallpaper's colors (Android 12+).") { DynamicColorsSwitch(viewModel, dynamicColors).Content() }
        SettingsItem("Dark Mode", "Dark backgrounds throughout the app.") {
            Switch(checked = darkMode.value, onCheckedChange = {
                darkMode.value = it
                prefs.isDarkModeEnabled = it
            })
        }
        // The mask drops the alpha byte so the subtitle shows RGB only. For example, ARGB
        // 0xFF112233 displays as #112233.
        SettingsItem("Theme Color", "#%06X".format(selectedColorInt.intValue and 0xFFFFFF)) {
            val color = Color(selectedColorInt.intValue)
            Button(
                onClick = { showColorPicker.value = true },
                colors = ButtonDefaults.buttonColors(containerColor = color, contentColor = if (color.luminance() > 0.5f) Color.Black else Color.White),
            ) { Text("Pick") }
        }

        SectionTitle("Global Encryption Defaults")
        Card(Modifier.fillMaxWidth()) { SettingsScreenColumnContent(prefs, kdfIterations, kdfMemory, kdfParallelism) }

        SectionTitle("Data")
        // Neither button acts directly. Each only raises a flag that shows its confirmation dialog
        // further down.
        OutlinedButton(onClick = { showResetSettingsDialog.value = true }, modifier = Modifier.fillMaxWidth()) { Text("Reset Settings") }
        Button(
            onClick = { showWipeDataDialog.value = true },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error),
        ) { Text("Wipe Data") }
    }

    if (isSetupFlowActive.value) {
        val centerText = Modifier.fillMaxWidth()
        val centerAlign = TextAlign.Center
        // Steps move forward through the buttons inside these dialogs, which receive setupStep.
        // Dismissing step 0 or step 1 calls cleanupSetup and ends the flow.
        when (setupStep.intValue) {
            0 -> Dialog(onDismissRequest = { cleanupSetup(false) }) { LockTypeSurface(centerAlign, cleanupSetup, selectedLockType, setupStep)() }
            1 -> AlertDialog(
                onDismissRequest = { cleanupSetup(false) },
                title = { CreateLockLabel(centerText, centerAlign, selectedLockType) },
                text = { EnterSecretContent(centerText, centerAlign, firstInput, selectedLockType)() },
                confirmButton = { SetupConfirmButton(firstInput, tempSecret, setupStep)() },
                dismissButton = { CancelSetupButton(cleanupSetup)() },
            )
            else -> AlertDialog(
                onDismissRequest = {},
                title = { ConfirmSecretLabel(centerText, centerAlign)() },
                text = { SettingsScreenConfirmField(centerText, centerAlign, confirmInput, setupError, selectedLockType) },
                confirmButton = {
                    SaveSecretButton(viewModel, cleanupSetup, confirmInput, tempSecret, isSavingPin, selectedLockType, pendingLockMode, lockMode, setupError)()
                },
                dismissButton = { ConfirmStepCancelButton(cleanupSetup, isSavingPin)() },
            )
        }
    }
    if (showVerifyPinDialog.value) {
        AlertDialog(
            onDismissRequest = { showVerifyPinDialog.value = false },
            title = { Text("Verify Current Lock") },
            text = {
                Column {
                    OutlinedTextField(
                        value = testInput.value,
                        onValueChange = {
                            testInput.value = it
                            verificationResult.value = null
                        },
                        label = { Text("Current Secret") },
                        singleLine = true,
                        visualTransformation = PasswordVisualTransformation(),
                    )
                    if (verificationResult.value == false) Text("Incorrect secret.", color = MaterialTheme.colorScheme.error)
                }
            },
            confirmButton = { SettingsScreenVerifyButton(viewModel, isVerifying, testInput, verificationResult) },
            dismissButton = { SettingsScreenDismissButton(showVerifyPinDialog) },
        )
        // A verified secret opens the setup of a new one for the current mode.
        if (verificationResult.value == true) {
            // Runs once when a true result is composed. The state changes inside close the verify
            // dialog, which removes this effect, so the hand-off happens one time per success.
            LaunchedEffect(Unit) {
                showVerifyPinDialog.value = false
                testInput.value = ""
                verificationResult.value = null
                // The pending mode is the current one, so the new secret is saved under it rather
                // than under the CUSTOM fallback in SaveSecretButton.
                pendingLockMode.value = lockMode.value
                isSetupFlowActive.value = true
                // Starting at lock type selection lets the type change along with the secret.
                setupStep.intValue = 0
            }
        }
    }
    if (showSecurityErrorDialog.value) {
        AlertDialog(
            onDismissRequest = { showSecurityErrorDialog.value = false },
            title = { Text("Device Not Secure") },
            text = { Text("Set a screen lock on this device before using Device Biometrics.") },
            confirmButton = { DismissSecurityErrorButton(showSecurityErrorDialog)() },
        )
    }
    // The picked color is stored as an ARGB Int in both state and prefs before the picker closes.
    if (showColorPicker.value) {
        AdvancedColorPickerDialog(
            initialColor = Color(selectedColorInt.intValue),
            onColorSelected = {
                selectedColorInt.intValue = it.toArgb()
                prefs.selectedThemeColor = it.toArgb()
                showColorPicker.value = false
            },
            onDismiss = { showColorPicker.value = false },
        )
    }
    // The seeded states are read from prefs only once, so after a reset they keep showing old
    // values unless something rewrites them. ResetConfirmButton therefore gets all of them along
    // with the reset flags.
    if (showResetSettingsDialog.value) {
        AlertDialog(
            onDismissRequest = { showResetSettingsDialog.value = false },
            title = { Text("Reset Settings") },
            text = { ResetSettingsSection(resetAll, resetGeneral, resetAppearance, resetKdf, resetProfiles, shouldRestart) },
            confirmButton = {
                ResetConfirmButton(
                    prefs, context, viewModel, resetAll, resetGeneral, resetAppearance, resetKdf, resetProfiles, shouldRestart,
                    onboardingToggle, lockMode, graceEnabled, graceMinutes, screenShield, clipTimeout, dynamicColors, darkMode,
                    selectedColorInt, kdfIterations, kdfMemory, kdfParallelism, showResetSettingsDialog,
                )()
            },
            dismissButton = { DismissResetButton(showResetSettingsDialog)() },
        )
    }
    // Confirmation goes to WipeDataButton with only the view model, so none of this screen's state
    // is passed for the wipe.
    if (showWipeDataDialog.value) {
        AlertDialog(
            onDismissRequest = { showWipeDataDialog.value = false },
            title = { Text("Erase Everything?") },
            text = { Text("The vault, the app lock secret, every setting and the activity log are deleted. This cannot be undone.") },
            confirmButton = { WipeDataButton(viewModel) },
            dismissButton = { WipeDataDialogButton(showWipeDataDialog) },
        )
    }
}

/**
 * Headers get extra top padding to separate the sections in the scrolling column.
 */
@Composable
private fun SectionTitle(title: String) =
    Text(title, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary, modifier = Modifier.padding(top = 16.dp, bottom = 4.dp))
