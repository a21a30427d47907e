/*
 * Keeps the user's theme, language and update-check choices in one private SharedPreferences file,
 * and turns two of them into system effects. A theme change is stored and pushed to UiModeManager
 * in the same call. A language change is only stored; it takes effect the next time applyLocale
 * builds a context from a base context. Each getter falls back to the system mode, or to false,
 * when nothing was saved.
 */
package com.syleto.ui

import android.annotation.SuppressLint
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import java.util.Locale

/**
 * App configuration: theme, language, update settings.
 */
@Suppress("unused")
object AppConfig {

    const val MODE_SYSTEM = 0
    const val MODE_LIGHT = 1
    const val MODE_DARK = 2

    const val LANG_SYSTEM = 0
    const val LANG_ZH = 1
    const val LANG_EN = 2

    const val PREFS_NAME = "syleto_prefs"
    const val KEY_THEME_MODE = "theme_mode"
    const val KEY_LANG_MODE = "lang_mode"
    const val KEY_DISABLE_UPDATE = "disable_update"

    @JvmStatic
    fun getThemeMode(ctx: Context): Int =
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getInt(KEY_THEME_MODE, MODE_SYSTEM)

    @JvmStatic
    fun setThemeMode(ctx: Context, mode: Int) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getThemeMode call right after this already sees the new value.
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit().putInt(KEY_THEME_MODE, mode).apply()
        applyApplicationNightMode(ctx, mode)
    }

    @JvmStatic
    fun getLangMode(ctx: Context): Int =
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getInt(KEY_LANG_MODE, LANG_SYSTEM)

    @JvmStatic
    fun setLangMode(ctx: Context, mode: Int) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit().putInt(KEY_LANG_MODE, mode).apply()
    }

    @JvmStatic
    fun isUpdateDisabled(ctx: Context): Boolean =
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_DISABLE_UPDATE, false)

    @JvmStatic
    fun setUpdateDisabled(ctx: Context, disabled: Boolean) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit().putBoolean(KEY_DISABLE_UPDATE, disabled).apply()
    }

    @SuppressLint("WrongConstant")
    @JvmStatic
    fun applyApplicationNightMode(ctx: Context, mode: Int) {
        // With no UiModeManager available the choice stays saved, but nothing is applied.
        val uiManager = ctx.getSystemService(UiModeManager::class.java) ?: return
        // Any value other than MODE_DARK or MODE_LIGHT, including MODE_SYSTEM, maps to
        // MODE_NIGHT_AUTO.
        val night = when (mode) {
            MODE_DARK -> UiModeManager.MODE_NIGHT_YES
            MODE_LIGHT -> UiModeManager.MODE_NIGHT_NO
            else -> UiModeManager.MODE_NIGHT_AUTO
        }
        uiManager.setApplicationNightMode(night)
    }

    @JvmStatic
    fun applyLocale(base: Context): Context {
        // LANG_SYSTEM or any unknown value returns base itself, so the device locale stays in
        // force.
        val localeToSet = when (getLangMode(base)) {
            LANG_ZH -> Locale.SIMPLIFIED_CHINESE
            LANG_EN -> Locale.ENGLISH
            else -> null
        } ?: return base
        // Copies the configuration so the base context's own resources are left unchanged.
        val config = Configuration(base.resources.configuration)
        config.setLocales(LocaleList(localeToSet))
        return base.createConfigurationContext(config)
    }
}
