/*
 * Runs one tint pass for a popup window on the main looper and re-posts itself every 200 ms until
 * the popup's content view and body container are ready. With the body found, it stores weak
 * references to the body and popup, plus the application context, in PanelColorHook. It then
 * captures the fallback, starts the theme watch, applies the panel background from the bar color
 * and requests a bar composite probe. Any exception ends the pass with a log line.
 */
package com.syleto

import android.os.Handler
import android.os.Looper
import android.widget.PopupWindow

import java.lang.ref.WeakReference

/**
 * ScheduleTintAttempt: posted tint pass of PanelColorHook.scheduleTint;
 * bounds its own retries (8 for contentView not ready, 10 for not attached)
 * and applies the panel background once the found container is ready.
 */
internal class ScheduleTintAttempt(private val pw: Any) : Runnable {
        /**
         * Both retry checks share this counter. After 3 content-view retries tries is 3, so at
         * most 7 attach retries remain, and when they run out the pass goes on with the body still
         * unattached.
         */
        var tries = 0
        override fun run() {
            try {
                val view = (pw as PopupWindow).contentView
                if (view == null) {
                    if (tries++ < 8) Handler(Looper.getMainLooper()).postDelayed(this, 200L)
                    else PanelColorHook.log("WARN: contentView never ready")
                    return
                }
                val body = PanelColorHook.findBody(view)
                if (body == null) {
                    PanelColorHook.log("WARN: panel content container not found")
                    return
                }
                // Retry (max 10x200ms) while the body is not yet attached.
                if (!body.isAttachedToWindow && tries++ < 10) {
                    Handler(Looper.getMainLooper()).postDelayed(this, 200L)
                    return
                }
                PanelColorHook.panelBodyRef = WeakReference(body)
                PanelColorHook.popupRef = WeakReference(pw)
                PanelColorHook.appCtx = body.context.applicationContext
                PanelColorHook.captureFallback(body)
                log(
                    "material status: methods=${PanelColorHook.materialMethods?.size ?: -1} " +
                        "unavailable=${PanelColorHook.nativeUnavailable} attempts=${PanelColorHook.nativeAttempts} " +
                        "pass=${PanelColorHook.passBlurState} detail=${PanelColorHook.nativeDetail} calls=${PanelColorHook.materialCalls} " +
                        "schema=hm26v5",
                )
                PanelColorHook.startThemeWatch(body)
                val barColor = PanelColorHook.barColor(PanelColorHook.barBgColor)
                // -1: bottom color not known yet.
                if (barColor == -1) {
                    // With panel material on, the background is applied at once with -1. Otherwise
                    // it is applied once after 300 ms with a fresh bar color, which may still be
                    // -1.
                    if (ModulePrefs.isPanelMaterialEnabled()) {
                        PanelColorHook.applyPanelBackground(body, -1)
                    } else {
                        PanelColorHook.log("defer: bottom color not ready")
                        Handler(Looper.getMainLooper()).postDelayed({
                            PanelColorHook.applyPanelBackground(body, PanelColorHook.barColor(PanelColorHook.barBgColor))
                        }, 300L)
                    }
                } else PanelColorHook.applyPanelBackground(body, barColor)
                PanelColorHook.requestBarComposite(body, true)
            } catch (t: Throwable) {
                PanelColorHook.log("scheduleTint error - $t")
            }
        }

        private fun log(msg: String) = PanelColorHook.log(msg)
    }
