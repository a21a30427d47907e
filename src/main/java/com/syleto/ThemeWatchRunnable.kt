package com.syleto

import android.os.Handler
import android.os.Looper

/**
 * ThemeWatchRunnable body for PanelColorHook's theme watcher: polls
 * the live panel for a system night/day flip (firing onThemeChanged
 * on change), logs a heartbeat every 5s, re-runs the bar composite
 * probe every 2s, and stops itself when its panel stays gone.
 */
internal class ThemeWatchRunnable : Runnable {
            var beat = 0
            var miss = 0
            var probe = 0
            override fun run() {
                val body = PanelColorHook.liveBody
                if (body == null) {
                    // This path posts the next run; themeWatchRunning is cleared only after more than 12
                    // misses in a row.
                    if (++miss > 12) PanelColorHook.themeWatchRunning = false
                    if (PanelColorHook.themeWatchRunning) Handler(Looper.getMainLooper()).postDelayed(this, 250L)
                    return // panel gone -> keep polling
                }
                // Any tick that finds a panel resets the miss count.
                miss = 0
                try {
                    val night = PanelColorHook.isSystemNight(body)
                    if (night != PanelColorHook.lastNight) {
                        PanelColorHook.lastNight = night
                        PanelColorHook.onThemeChanged(body)
                    } else if (++beat % 20 == 0) {
                        PanelColorHook.log(
                            "theme watch alive: sysNight=$night panelNight=${PanelColorHook.isNight(body)} " +
                                "blur=${PanelColorHook.blurPanel}",
                        )
                    }
                } catch (t: Throwable) {
                    PanelColorHook.log("theme watch error - $t")
                }
                // Re-run the bar composite probe every 8th tick (2s).
                if (++probe % 8 == 0) PanelColorHook.requestBarComposite(body, false)
                // Clearing themeWatchRunning stops the loop at the next tick.
                if (PanelColorHook.themeWatchRunning) Handler(Looper.getMainLooper()).postDelayed(this, 250L)
            }
        }
