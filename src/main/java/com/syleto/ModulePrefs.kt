/*
 * Keeps a snapshot of the nine switches in a volatile map. init registers a change listener, and
 * every change builds a whole new map and swaps the reference. Readers on any thread therefore see
 * either the old set or the new one, never a mix. Before init the map is empty and every getter
 * answers false.
 */
package com.syleto

import android.content.SharedPreferences

/**
 * The feature switches as the module reads them: the app stores them under these keys in the
 * preferences file PREFS_NAME, which the framework hands the module as its remote preferences.
 * The values are cached and read again whenever the file changes; every switch is off until set.
 */
object ModulePrefs {
    const val PREFS_NAME = "syleto_module"

    const val KEY_IME_UNLOCK = "ime_unlock"
    const val KEY_UNLIMIT_COUNT = "unlimit_count"
    const val KEY_UNLIMIT_TIME = "unlimit_time"
    const val KEY_PANEL_COLOR = "panel_color"
    const val KEY_PANEL_MATERIAL = "panel_material"
    const val KEY_CLIPBOARD_PIN = "clipboard_pin"
    const val KEY_SINK_LAYOUT = "sink_layout"
    const val KEY_CLIPBOARD_GROUP = "clipboard_group"
    const val KEY_GROUP_REMEMBER = "clipboard_group_remember"

    /**
     * Only these keys go into the snapshot; a new switch needs its key here too, or its getter
     * stays false.
     */
    private val KEYS = arrayOf(
        KEY_IME_UNLOCK, KEY_UNLIMIT_COUNT, KEY_UNLIMIT_TIME, KEY_PANEL_COLOR, KEY_PANEL_MATERIAL,
        KEY_CLIPBOARD_PIN, KEY_SINK_LAYOUT, KEY_CLIPBOARD_GROUP, KEY_GROUP_REMEMBER,
    )

    @Volatile private var values: Map<String, Boolean> = emptyMap()
    private var prefs: SharedPreferences? = null

    // Held here because SharedPreferences keeps its listeners only weakly.
    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { p, _ -> load(p) }

    @Synchronized
    fun init(p: SharedPreferences) {
        // The old listener comes off before the new file is watched, so calling init again leaves
        // exactly one registration.
        prefs?.unregisterOnSharedPreferenceChangeListener(listener)
        prefs = p
        p.registerOnSharedPreferenceChangeListener(listener)
        load(p)
    }

    private fun load(p: SharedPreferences) {
        values = KEYS.associateWith { p.getBoolean(it, false) }
    }

    /**
     * An absent key and a stored false both give false.
     */
    private fun on(key: String) = values[key] == true

    fun isImeUnlockEnabled() = on(KEY_IME_UNLOCK)
    fun isUnlimitCountEnabled() = on(KEY_UNLIMIT_COUNT)
    fun isUnlimitTimeEnabled() = on(KEY_UNLIMIT_TIME)
    fun isPanelColorEnabled() = on(KEY_PANEL_COLOR)
    fun isPanelMaterialEnabled() = on(KEY_PANEL_MATERIAL)
    fun isClipboardPinEnabled() = on(KEY_CLIPBOARD_PIN)
    fun isSinkLayoutEnabled() = on(KEY_SINK_LAYOUT)
    fun isClipboardGroupEnabled() = on(KEY_CLIPBOARD_GROUP)
    fun isGroupRememberEnabled() = on(KEY_GROUP_REMEMBER)
}
