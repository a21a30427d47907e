/*
 * Builds the settings page for the module's feature switches, combining the stored switch values
 * passed in by the caller with two system settings read from the content resolver. Those settings
 * are read once when the page enters composition and again on every resume, and they gate both
 * what each switch shows and whether it can change. Toggles go back to the caller through the
 * callbacks. Refusals surface as snackbars, and turning the main unlock off goes through a
 * confirmation sheet shown via GlassSheetBridge.
 */
package com.syleto.ui

import android.content.Context
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.syleto.R
import com.kyant.backdrop.backdrops.layerBackdrop
import com.kyant.backdrop.backdrops.rememberLayerBackdrop
import dev.chrisbanes.haze.hazeSource
import dev.chrisbanes.haze.rememberHazeState

@Composable
fun FeaturePage(
    featureEnabled: Boolean,
    imeUnlockEnabled: Boolean,
    unlimitCountEnabled: Boolean,
    unlimitTimeEnabled: Boolean,
    panelColorEnabled: Boolean,
    panelMaterialEnabled: Boolean,
    clipboardPinEnabled: Boolean,
    sinkLayoutEnabled: Boolean,
    clipboardGroupEnabled: Boolean,
    clipboardGroupRememberEnabled: Boolean,
    onToggleImeUnlock: (Boolean) -> Unit,
    onToggleUnlimitCount: (Boolean) -> Unit,
    onToggleUnlimitTime: (Boolean) -> Unit,
    onTogglePanelColor: (Boolean) -> Unit,
    onTogglePanelMaterial: (Boolean) -> Unit,
    onToggleClipboardPin: (Boolean) -> Unit,
    onToggleSinkLayout: (Boolean) -> Unit,
    onToggleClipboardGroup: (Boolean) -> Unit,
    onToggleClipboardGroupRemember: (Boolean) -> Unit
) {
    val colors = LocalAppColors.current
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Held with remember, so the system setting is read once when the page enters composition;
    // after that, only the resume observer below refreshes it.
    var multiFunctionKeyboardSelected by remember {
        mutableStateOf(isMultiFunctionKeyboardSelected(context))
    }
    var gestureLineHidden by remember {
        mutableStateOf(isGestureLineHidden(context))
    }
    // Re-read the system settings whenever the page comes back to the foreground.
    DisposableEffect(lifecycleOwner) {
        // Writing these two states from the observer recomposes the page, so switch values and
        // enabled flags follow setting changes made outside the app.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                multiFunctionKeyboardSelected = isMultiFunctionKeyboardSelected(context)
                gestureLineHidden = isGestureLineHidden(context)
            }
        }
        // The observer is removed in onDispose; if lifecycleOwner changes, the effect restarts and
        // attaches a fresh observer to the new owner.
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    // These are the effective values. A stored true still shows as off while the system setting is
    // not met, e.g. imeUnlockEnabled true but the keyboard setting 0 gives false.
    val imeUnlockVisible = imeUnlockEnabled && multiFunctionKeyboardSelected
    val panelMaterialVisible = panelMaterialEnabled && gestureLineHidden
    val backdrop = rememberLayerBackdrop()
    val pageBg = pageBackgroundColor()
    val hazeState = rememberHazeState()
    val scrollState = rememberScrollState()
    // Alpha derived from the scroll position; it is passed only to the blur bar at the top.
    val scrollAlpha = rememberScrollTopAlpha(scrollState, 0f, 24f)
    // The overlay at the end of the Box renders whatever request this state holds, and null
    // renders no sheet.
    val sheetRequest = remember { mutableStateOf<GlassSheetRequest?>(null) }
    DisposableEffect(Unit) {
        // The same state instance is bound here and unbound on dispose, tying the bridge to this
        // page only while it is composed.
        GlassSheetBridge.bind(sheetRequest)
        onDispose { GlassSheetBridge.unbind(sheetRequest) }
    }
    // stringResource is composable, so every text the click lambdas need is resolved here; the
    // lambdas run outside composition and cannot call it.
    val dialogTitle = stringResource(R.string.dialog_ime_unlock_title)
    val dialogBody = stringResource(R.string.dialog_ime_unlock_body)
    val dialogCancel = stringResource(R.string.dialog_cancel)
    val dialogConfirm = stringResource(R.string.dialog_confirm_close)
    val toastEnableFirst = stringResource(R.string.toast_enable_first)
    val toastModuleInactive = stringResource(R.string.toast_module_inactive)
    val toastNeedMultiFunctionKeyboard = stringResource(R.string.toast_need_multi_keyboard)
    val toastNeedGestureLineOff = stringResource(R.string.toast_need_gesture_line_off)
    // Dependent switches are enabled only when the module is active and the main unlock is
    // effectively on.
    val imeSwitchEnabled = featureEnabled && imeUnlockVisible
    // Tells the user why a disabled switch cannot be toggled.
    val showUnavailableHint = {
        if (!multiFunctionKeyboardSelected) {
            // The keyboard check comes first: with the setting off, this message wins even when
            // the module is inactive.
            showSnack(toastNeedMultiFunctionKeyboard)
        } else {
            // Example: keyboard selected, module active, unlock off gives the enable-first
            // message; module inactive gives the inactive message regardless of the unlock.
            showSnack(if (!featureEnabled) toastModuleInactive else toastEnableFirst)
        }
    }
    // Turning the IME unlock off asks for confirmation first.
    val onImeUnlockChange: (Boolean) -> Unit = { checked ->
        if (checked) {
            // Turning on needs the keyboard setting; if it is missing, only a snackbar is shown
            // and the callback is not called.
            if (!multiFunctionKeyboardSelected) {
                showSnack(toastNeedMultiFunctionKeyboard)
            } else {
                onToggleImeUnlock(true)
            }
        } else {
            // The confirm action passes false to the caller, while the cancel action only closes
            // the sheet through the bridge and leaves the value unchanged.
            GlassSheetBridge.show(
                GlassSheetRequest(
                    dialogTitle,
                    GlassSheetContent.Message(dialogBody),
                    dialogConfirm,
                    { onToggleImeUnlock(false) },
                    dialogCancel,
                    { GlassSheetBridge.close() }
                )
            )
        }
    }
    Box(modifier = Modifier.fillMaxSize()) {
        // The column is registered as the source for both the layer backdrop and the haze state,
        // which the blur bar, snackbar host and sheet overlay later in this Box receive.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .layerBackdrop(backdrop)
                .hazeSource(hazeState)
                .background(pageBg)
                .verticalScroll(scrollState)
                .padding(horizontal = 22.dp)
                .padding(top = 8.dp, bottom = 120.dp)
        ) {
            Spacer(Modifier.statusBarsPadding())
            // Together these leave 56 dp under the status bar inset before the first label. The
            // title is drawn afterwards in the same Box, over the column.
            Spacer(Modifier.height(40.dp))
            Spacer(Modifier.height(16.dp))
            FeatureSectionLabel(stringResource(R.string.sec_feature))
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = cardContainerColor())
            ) {
                Column(modifier = Modifier.fillMaxWidth()) {
                    // Used directly rather than through FeatureSwitch, so a disabled main switch
                    // gets no tap hint; it is enabled whenever the module is active.
                    SwitchItem(imeUnlockVisible, onImeUnlockChange, stringResource(R.string.sw_ime_unlock), stringResource(R.string.sw_ime_unlock_sub), featureEnabled)
                    // Each dependent row shows checked only if the unlock is effectively on and
                    // its own flag is set. When disabled, a tap runs showUnavailableHint instead
                    // of toggling.
                    FeatureSwitch(imeUnlockVisible && unlimitCountEnabled, onToggleUnlimitCount, stringResource(R.string.sw_unlimit), imeSwitchEnabled, stringResource(R.string.sw_unlimit_sub), showUnavailableHint)
                    FeatureSwitch(imeUnlockVisible && unlimitTimeEnabled, onToggleUnlimitTime, stringResource(R.string.sw_unlimit_time), imeSwitchEnabled, stringResource(R.string.sw_unlimit_time_sub), showUnavailableHint)
                    FeatureSwitch(imeUnlockVisible && panelColorEnabled, onTogglePanelColor, stringResource(R.string.sw_panel), imeSwitchEnabled, stringResource(R.string.sw_panel_sub), showUnavailableHint)
                    // The material row is composed only while panel color is effectively on, and
                    // it is enabled by featureEnabled alone rather than imeSwitchEnabled.
                    if (imeUnlockVisible && panelColorEnabled) {
                        FeatureSwitch(
                            panelMaterialVisible,
                            { checked ->
                                if (checked && !gestureLineHidden) {
                                    showSnack(toastNeedGestureLineOff)
                                } else {
                                    onTogglePanelMaterial(checked)
                                }
                            },
                            stringResource(R.string.sw_panel_material),
                            featureEnabled,
                            stringResource(R.string.sw_panel_material_sub),
                            showUnavailableHint
                        )
                    }
                    FeatureSwitch(imeUnlockVisible && clipboardPinEnabled, onToggleClipboardPin, stringResource(R.string.sw_clipboard_pin), imeSwitchEnabled, stringResource(R.string.sw_clipboard_pin_sub), showUnavailableHint)
                    FeatureSwitch(imeUnlockVisible && sinkLayoutEnabled, onToggleSinkLayout, stringResource(R.string.sw_sink_layout), imeSwitchEnabled, stringResource(R.string.sw_sink_layout_sub), showUnavailableHint)
                    FeatureSwitch(imeUnlockVisible && clipboardGroupEnabled, onToggleClipboardGroup, stringResource(R.string.sw_clipboard_group), imeSwitchEnabled, stringResource(R.string.sw_clipboard_group_sub), showUnavailableHint)
                    if (imeUnlockVisible && clipboardGroupEnabled) {
                        // Unlike the other rows, the value is the raw stored flag, not gated by
                        // the unlock; the row itself only appears while grouping is effectively
                        // on.
                        FeatureSwitch(clipboardGroupRememberEnabled, onToggleClipboardGroupRemember, stringResource(R.string.sw_clipboard_group_remember), featureEnabled, stringResource(R.string.sw_clipboard_group_remember_sub), showUnavailableHint)
                    }
                }
            }
        }
        ScrollTopBlurBar(hazeState, pageBg, scrollAlpha, topBlurBarHeight().dp, 0.46f, 20.dp)
        TopTitle(stringResource(R.string.feature_title), 8f)
        PageSnackbarHost(backdrop)
        // Dismissing the overlay closes the sheet through the bridge, the same path the cancel
        // action uses.
        PageGlassSheetOverlay(sheetRequest.value, backdrop) { GlassSheetBridge.close() }
    }
}

@Composable
internal fun FeatureSectionLabel(text: String) {
    // Draws a section heading in the theme's fg2 color at 14 sp, padded 6 dp at the start and 10
    // dp below.
    Text(
        text = text,
        color = LocalAppColors.current.fg2,
        fontSize = 14.sp,
        modifier = Modifier.padding(start = 6.dp, bottom = 10.dp)
    )
}

@Composable
private fun FeatureSwitch(value: Boolean, onToggle: (Boolean) -> Unit, title: String, enabled: Boolean, subtitle: String? = null, onDisabledClick: (() -> Unit)? = null) {
    // Starts as the empty Modifier, so then() adds nothing unless the disabled-tap branch below
    // applies.
    var clickModifier: Modifier = Modifier
    // A disabled switch still reacts to taps so the user can be told why.
    if (!enabled && onDisabledClick != null) {
        clickModifier = clickModifier.clickable { onDisabledClick() }
    }
    // The clickable sits on the wrapping Box, so taps reach it while the switch inside is
    // disabled.
    Box(modifier = Modifier.fillMaxWidth().then(clickModifier)) {
        SwitchItem(value, onToggle, title, subtitle, enabled)
    }
}

internal fun isGestureLineHidden(context: Context): Boolean {
    // Reads a Global setting defaulting to 0; any Throwable also yields 0, and only exactly 1
    // counts as hidden.
    return (try { Settings.Global.getInt(context.contentResolver, "hide_gesture_line", 0) } catch (e: Throwable) { 0 }) == 1
}

internal fun isMultiFunctionKeyboardSelected(context: Context): Boolean {
    // Reads a Secure setting in the same way: a missing key or any failure gives 0, so false, and
    // only the value 1 gives true.
    return (try { Settings.Secure.getInt(context.contentResolver, "enable_miui_ime_bottom_view", 0) } catch (e: Throwable) { 0 }) == 1
}

/** The page's lifecycle observer under a name, for LifecycleEventHandler: both settings re-read on resume. */
internal fun onLifecycleEvent(context: Context, keyboardSelected: MutableState<Boolean>, lineHidden: MutableState<Boolean>, source: LifecycleOwner, event: Lifecycle.Event) {
    if (event == Lifecycle.Event.ON_RESUME) {
        keyboardSelected.value = isMultiFunctionKeyboardSelected(context)
        lineHidden.value = isGestureLineHidden(context)
    }
}
