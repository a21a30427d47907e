/*
 * Bridges Java-side activities to Compose pages. Callers build observable holders with stateOf and
 * pass them, along with plain strings and Runnable, BoolAction or IntAction callbacks, to
 * installPages or installWelcome. Those functions set each ComposeView's content to a themed page,
 * reading the holders inside the content lambdas so that later writes from Java recompose the
 * page. Each callback is wrapped in a Kotlin lambda that forwards to run or invoke. showSnack and
 * showSnackLong forward text to SnackbarBridge, which installPages starts before any page content
 * is set.
 */
@file:JvmName("SyleToUi")

package com.syleto.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SnapshotMutationPolicy
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.platform.ComposeView

/**
 * UI entry points for the activities.
 * - [installPages]: sets the content of the home, feature, about and settings [ComposeView]s.
 * - [installWelcome]: sets the content of the welcome flow host.
 */

/** Creates a snapshot state holder outside of composition, so it can be built from Java. */
@JvmOverloads
fun <T> stateOf(
    value: T,
    policy: SnapshotMutationPolicy<T> = structuralEqualityPolicy(),
): MutableState<T> = mutableStateOf(value, policy)

/**
 * Plain String and Int parameters such as appVersion, buildDate and languageIndex are captured
 * once, so they cannot change after this call. State parameters are read during composition, so a
 * caller that writes a new value through the MutableState from stateOf sees the page update
 * without calling this again. Nothing here checks for repeated calls; calling it again replaces
 * the content of all four views.
 */
fun installPages(
    home: ComposeView,
    feature: ComposeView,
    about: ComposeView,
    settings: ComposeView,
    statusText: State<String>,
    imeCountText: State<String>,
    statusEnabled: State<Boolean>,
    rootGranted: State<Boolean>,
    enabledFeatures: State<Int>,
    badgesVisible: State<Boolean>,
    appVersion: String,
    latestVersion: State<String>,
    onAppVersionClick: Runnable,
    buildDate: String,
    deviceModel: String,
    androidVersion: String,
    systemVersion: String,
    clipboardVersion: String,
    abiInfo: String,
    swImeUnlock: State<Boolean>,
    swUnlimitCount: State<Boolean>,
    swUnlimitTime: State<Boolean>,
    swPanelColor: State<Boolean>,
    swPanelMaterial: State<Boolean>,
    swClipboardPin: State<Boolean>,
    swSinkLayout: State<Boolean>,
    swClipboardGroup: State<Boolean>,
    swClipboardGroupRemember: State<Boolean>,
    iconHidden: State<Boolean>,
    onCheckUpdate: Runnable,
    onStatusCardTap: Runnable,
    onToggleImeUnlock: BoolAction,
    onToggleUnlimitCount: BoolAction,
    onToggleUnlimitTime: BoolAction,
    onTogglePanelColor: BoolAction,
    onTogglePanelMaterial: BoolAction,
    onToggleClipboardPin: BoolAction,
    onToggleSinkLayout: BoolAction,
    onToggleClipboardGroup: BoolAction,
    onToggleClipboardGroupRemember: BoolAction,
    onHideIcon: BoolAction,
    onRebootOrReload: IntAction,
    onOpenCoolapk: Runnable,
    onOpenWeibo: Runnable,
    onOpenGithub: Runnable,
    onReleases: Runnable,
    onDonate: Runnable,
    onOpenQQGroup: Runnable,
    onUpstream: Runnable,
    onLegal: Runnable,
    onOpenTgChannel: Runnable,
    themeMode: State<Int>,
    languageIndex: Int,
    updateDisabled: State<Boolean>,
    onThemeSelect: IntAction,
    onLanguageSelect: IntAction,
    onToggleUpdateDisabled: BoolAction,
) {
    // The bridge is started ahead of the four setContent calls, in the same call that installs the
    // pages.
    SnackbarBridge.start()
    // Each ComposeView is a separate composition, so each one is wrapped in its own
    // SyleToTheme.
    home.setContent {
        SyleToTheme {
            // The .value reads happen inside the composition. For example, writing "on" to
            // statusText later recomposes HomePage with "on".
            HomePage(
                statusText.value,
                imeCountText.value,
                statusEnabled.value,
                rootGranted.value,
                enabledFeatures.value,
                badgesVisible.value,
                appVersion,
                latestVersion.value,
                { onAppVersionClick.run() },
                buildDate,
                deviceModel,
                androidVersion,
                systemVersion,
                clipboardVersion,
                abiInfo,
                { onStatusCardTap.run() },
            )
        }
    }
    // statusEnabled is also read by the home page. One State object read in two compositions means
    // a single write refreshes both views.
    feature.setContent {
        SyleToTheme {
            FeaturePage(
                statusEnabled.value,
                swImeUnlock.value,
                swUnlimitCount.value,
                swUnlimitTime.value,
                swPanelColor.value,
                swPanelMaterial.value,
                swClipboardPin.value,
                swSinkLayout.value,
                swClipboardGroup.value,
                swClipboardGroupRemember.value,
                { onToggleImeUnlock.invoke(it) },
                { onToggleUnlimitCount.invoke(it) },
                { onToggleUnlimitTime.invoke(it) },
                { onTogglePanelColor.invoke(it) },
                { onTogglePanelMaterial.invoke(it) },
                { onToggleClipboardPin.invoke(it) },
                { onToggleSinkLayout.invoke(it) },
                { onToggleClipboardGroup.invoke(it) },
                { onToggleClipboardGroupRemember.invoke(it) },
            )
        }
    }
    about.setContent {
        SyleToTheme {
            AboutPage(
                appVersion,
                { onOpenCoolapk.run() },
                { onOpenWeibo.run() },
                { onOpenGithub.run() },
                { onReleases.run() },
                { onDonate.run() },
                { onOpenQQGroup.run() },
                { onUpstream.run() },
                { onCheckUpdate.run() },
                { onLegal.run() },
                { onOpenTgChannel.run() },
            )
        }
    }
    settings.setContent {
        SyleToTheme {
            // themeMode is handed over as the State itself rather than its value, so SettingsPage
            // does the read. languageIndex is a plain Int fixed at install time, so a language
            // change only reaches this page if the content is installed again.
            SettingsPage(
                themeMode,
                languageIndex,
                updateDisabled.value,
                iconHidden.value,
                { onThemeSelect.invoke(it) },
                { onLanguageSelect.invoke(it) },
                { onToggleUpdateDisabled.invoke(it) },
                { onHideIcon.invoke(it) },
                { onRebootOrReload.invoke(it) },
            )
        }
    }
}

/**
 * page is passed as a MutableState without being read, so WelcomeFlow can both show and change the
 * current step. The caller keeps the same holder and can observe or set the step from Java.
 */
fun installWelcome(
    host: ComposeView,
    page: MutableState<Int>,
    hyperOsVersion: String,
    androidVersion: String,
    moduleActive: State<Boolean>,
    hasRoot: State<Boolean>,
    gestureLineHidden: State<Boolean>,
    multiKeyboard: State<Boolean>,
    logoPhoto: Int,
    onLanguageSelect: IntAction,
    onFinish: Runnable,
) {
    // Unlike installPages, this path does not call SnackbarBridge.start before setting content.
    host.setContent {
        SyleToTheme {
            WelcomeFlow(
                page,
                hyperOsVersion,
                androidVersion,
                moduleActive.value,
                hasRoot.value,
                gestureLineHidden.value,
                multiKeyboard.value,
                logoPhoto,
                { onLanguageSelect.invoke(it) },
                { onFinish.run() },
            )
        }
    }
}

/** Hands a chosen index to [action] (the pages' IntAction lambdas, for IndexSelectionLambda). */
internal fun selectIndex(action: IntAction, index: Int): Any = action.invoke(index)

/**
 * Forwards text to SnackbarBridge.show with false as the second argument.
 */
fun showSnack(text: String) {
    SnackbarBridge.show(text, false)
}

/**
 * Identical to showSnack except that it passes true as the second argument.
 */
fun showSnackLong(text: String) {
    SnackbarBridge.show(text, true)
}
