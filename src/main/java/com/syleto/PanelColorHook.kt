/*
 * Works inside the input method's process. init hooks PopupWindow.showAtLocation; when the
 * clipboard popup shows with the colour switch on, a tint is posted to the main thread and the
 * bar's colour setter is hooked once. The bar colour reaches the panel from two sources: the
 * host's setBackgroundColor calls, and a pixel copy of the window strip below the panel. Both go
 * through applyCompositeIfChanged into applyPanelBackground. Volatile fields hold the last bar
 * colour, weak references to the live panel and popup, and flags that keep the hooks, the theme
 * watch and the probe from starting twice.
 */
package com.syleto

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.inputmethodservice.InputMethodService
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.PopupWindow

import io.github.libxposed.api.XposedInterface
import io.github.libxposed.api.XposedModuleInterface

import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.util.WeakHashMap

/**
 * Tints the input method's clipboard panel to the colour of the keyboard bar below it, with a
 * translucent material look when "panel material" is on, and re-tints it on a day/night flip.
 */
object PanelColorHook {

    private const val TAG = "[PanelColor]"

    private const val PHRASE_POPUP = "com.miui.inputmethod.InputMethodClipboardPhrasePopupView"
    private const val POPUP_WINDOW = "android.widget.PopupWindow"
    private const val BOTTOM_BAR = "com.miui.inputmethod.InputMethodBottomBarView"

    /** Alpha of the panel colour under the material look. */
    private const val MATERIAL_ALPHA = 0xCC
    /**
     * Passed as the radius to the system's blur-radius method.
     */
    private const val MATERIAL_BLUR_RADIUS = 60

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Set once per process by startThemeWatch; lastNight holds the night flag last seen.
     */
    @Volatile var themeWatchRunning = false
    @Volatile var lastNight = false
    @Volatile var bottomHooked = false
    @Volatile var probePending = false
    /** Set once the bar's layers have been dumped to the log. */
    @Volatile var probeDumped = false
    /** Whether the material look is on the panel now. */
    @Volatile var blurPanel = false
    @Volatile var panelBodyRef: WeakReference<View>? = null
    @Volatile var popupRef: WeakReference<PopupWindow>? = null
    @Volatile var appCtx: Context? = null
    /** The bar's colour, -1 while unknown. */
    @Volatile var barBgColor = -1

    // Status of the system's own material (blur) methods, logged on each tint.
    var materialMethods: List<Method>? = null
    /**
     * Written by nativeMaterial for the tint log; materialMethods also caches its method lookup,
     * so the lookup runs once.
     */
    var nativeUnavailable = false
    var nativeAttempts = 0
    var passBlurState = false
    var nativeDetail = ""
    var materialCalls = 0

    /**
     * The loaded package's class loader, used to find the bar class until a panel context supplies
     * one.
     */
    private var defaultCl: ClassLoader? = null
    /** The panel body's own background, kept per body so a later show does not take ours. */
    private val fallbackBackgrounds = WeakHashMap<View, Drawable?>()

    fun log(msg: String) = XposedInit.log("$TAG $msg")

    /** The tinted panel body while it is still on screen. */
    val liveBody: View?
        get() = panelBodyRef?.get()?.takeIf { it.isAttachedToWindow }

    @JvmStatic
    fun init(param: XposedModuleInterface.PackageLoadedParam) {
        // Stored first, so ensureBottomColorHook can find the bar class before any panel context
        // is known.
        defaultCl = param.defaultClassLoader
        runCatching {
            val show = Reflect.findClass(POPUP_WINDOW, param.defaultClassLoader).getDeclaredMethod(
                "showAtLocation", View::class.java, Int::class.java, Int::class.java, Int::class.java,
            )
            XposedInit.hook(show) { chain -> popupShowHook(chain) }
            log("OK: hooked framework PopupWindow.showAtLocation")
        }.onFailure {
            log("FAIL: hook PopupWindow.showAtLocation - $it")
        }
        mainHandler.post(ScheduleBottomHookRetryAttempt(mainHandler))
    }

    private fun popupShowHook(chain: XposedInterface.Chain): Any? {
        // The original show runs first, so the popup is on screen with its content attached when
        // the tint is posted.
        val result = chain.proceed()
        // Only the exact clipboard popup class matches; a subclass has another name and is
        // skipped.
        val pw = chain.thisObject
        // The switch is read on each show, so turning it off in the app stops the tint at once.
        if (pw != null && pw.javaClass.name == PHRASE_POPUP && ModulePrefs.isPanelColorEnabled()) scheduleTint(pw)
        return result
    }

    fun scheduleTint(pw: Any) {
        // Called on every tint because it returns quietly while the bar class can't be found yet;
        // once hooked, it returns at once.
        ensureBottomColorHook()
        mainHandler.post(ScheduleTintAttempt(pw))
    }

    /**
     * Hooks the host's bar colour setter, found through the panel's class loader once a panel was
     * seen; each colour the host sets is taken as the bar colour.
     */
    fun ensureBottomColorHook() {
        if (bottomHooked) return
        // A panel's class loader is tried before the package's; with neither, nothing happens this
        // time.
        val cl = appCtx?.classLoader ?: defaultCl ?: return
        val bar = Reflect.findClassIfExists(BOTTOM_BAR, cl) ?: return
        val set = runCatching { Reflect.findMethod(bar, "setBackgroundColor", Int::class.java) }.getOrNull() ?: return
        XposedInit.hook(set) { chain ->
            val result = chain.proceed()
            // The hooked method may serve other objects as well, so only calls on the bar class
            // count. Each colour set there is handed on as the bar colour.
            if (bar.isInstance(chain.thisObject)) applyCompositeIfChanged(chain.getArg(0) as Int, "bottom")
            result
        }
        // Set only after the hook is in place, so a lookup that failed is tried again on the next
        // call.
        bottomHooked = true
        log("OK: hooked $BOTTOM_BAR.setBackgroundColor")
    }

    /**
     * The container that paints the panel: the first view group with a background, else the
     * content view itself.
     */
    fun findBody(view: View): View? {
        // Breadth-first, so the shallowest group with a background wins. Plain views are skipped
        // even when they have a background, and a root that isn't a group gives null.
        val queue = ArrayDeque<View>()
        queue.add(view)
        while (queue.isNotEmpty()) {
            val v = queue.removeFirst()
            if (v is ViewGroup) {
                if (v.background != null) return v
                for (i in 0 until v.childCount) queue.add(v.getChildAt(i))
            }
        }
        return view as? ViewGroup
    }

    fun captureFallback(body: View) {
        // containsKey rather than a null test, so a body whose own background was null keeps that
        // null and isn't captured again once ours is set.
        if (!fallbackBackgrounds.containsKey(body)) fallbackBackgrounds[body] = body.background
    }

    fun startThemeWatch(body: View) {
        if (themeWatchRunning) return
        themeWatchRunning = true
        // Seeded from the system configuration, not the body's, so the watch follows the device's
        // day/night state.
        lastNight = isSystemNight(body)
        mainHandler.postDelayed(ThemeWatchRunnable(), 250L)
    }

    fun isSystemNight(body: View): Boolean = night(Resources.getSystem().configuration)

    fun isNight(body: View): Boolean = night(body.resources.configuration)

    private fun night(c: Configuration) =
        (c.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

    fun onThemeChanged(body: View) {
        log("theme changed: night=$lastNight, re-tint")
        // The stored colour tints at once; a forced pixel copy, which ignores any pending one,
        // then reads the bar again under the new theme.
        applyPanelBackground(body, barColor(barBgColor))
        requestBarComposite(body, true)
    }

    /** The bar colour made opaque; -1 while unknown or fully transparent. */
    fun barColor(raw: Int): Int =
        if (raw == -1 || Color.alpha(raw) == 0) -1 else raw or 0xFF000000.toInt()

    /**
     * -1 leaves the panel its own background, made translucent under the material look.
     */
    fun applyPanelBackground(body: View, color: Int) {
        // The original background is saved before it is replaced, so a later call with -1 can
        // bring it back.
        captureFallback(body)
        val material = ModulePrefs.isPanelMaterialEnabled()
        // The saved drawable is copied through its constant state and mutated, so lowering its
        // alpha leaves the original and its shared state unchanged. Without a constant state the
        // body gets no background.
        val bg = if (color != -1) ColorDrawable(color) else fallbackBackgrounds[body]?.constantState?.newDrawable()?.mutate()
        // 0xCC is 204 of 255, about 80 % opaque.
        if (material) bg?.alpha = MATERIAL_ALPHA
        body.background = bg
        // Blur is asked for only under material; blurPanel records whether the system calls went
        // through.
        blurPanel = material && nativeMaterial(body)
        log("panel background: color=${hex(color)} material=$material blur=$blurPanel")
    }

    /**
     * The system's own blur behind a view, where the system has it; counted in the status values.
     */
    private fun nativeMaterial(body: View): Boolean {
        nativeAttempts++
        val ms = materialMethods ?: View::class.java.methods
            .filter { it.name == "setMiBackgroundBlurMode" || it.name == "setMiBackgroundBlurRadius" || it.name == "setPassWindowBlurEnabled" }
            .also { materialMethods = it }
        // All three methods must be present. With fewer, the cached list keeps this answer for
        // every later call.
        if (ms.size < 3) {
            nativeUnavailable = true
            nativeDetail = "view blur methods missing"
            return false
        }
        return runCatching {
            // Blur mode 1 and the radius are set on the body, and the third method, the pass flag,
            // gets true. Any invoke failure returns false with its message kept in nativeDetail.
            for (m in ms) when (m.name) {
                "setMiBackgroundBlurMode" -> m.invoke(body, 1)
                "setMiBackgroundBlurRadius" -> m.invoke(body, MATERIAL_BLUR_RADIUS)
                else -> m.invoke(body, true).also { passBlurState = true }
            }
            materialCalls++
            true
        }.getOrElse {
            nativeDetail = it.toString()
            false
        }
    }

    /**
     * Copies the bar's pixels (the window strip below the panel) for RequestBarCompositeListener.
     * A pending copy is not repeated unless forced.
     */
    fun requestBarComposite(body: View, force: Boolean) {
        // probePending stops a second copy while one is outstanding; force, used on a theme
        // change, requests one anyway.
        if (probePending && !force) return
        val win = windowOf(body.context) ?: return
        val decor = win.peekDecorView() ?: return
        val rect = barRect(body, decor) ?: return
        // Set only once a window, a decor and a non-empty strip are found; the early returns leave
        // it unchanged.
        probePending = true
        val bmp = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
        runCatching {
            // The listener receives the bitmap and the geometry, and its callback comes on the
            // main handler.
            PixelCopy.request(win, rect, bmp, RequestBarCompositeListener(bmp, body, decor, rect), mainHandler)
        }.onFailure {
            log("bar probe: request failed - $it")
            // A failed request calls the listener itself with an error, so one finish path handles
            // both outcomes.
            RequestBarCompositeListener(bmp, body, decor, rect).onPixelCopyFinished(PixelCopy.ERROR_UNKNOWN)
        }
    }

    /** The keyboard's window, from the context the panel was built with. */
    private fun windowOf(ctx: Context?): Window? {
        var c = ctx
        // Unwraps ContextWrapper layers until an input method service or an activity appears; any
        // other innermost context ends with null.
        while (c != null) {
            if (c is InputMethodService) return c.window?.window
            if (c is Activity) return c.window
            c = (c as? ContextWrapper)?.baseContext
        }
        return null
    }

    /** The part of the keyboard window below the panel body, in window coordinates. */
    private fun barRect(body: View, decor: View): Rect? {
        val b = IntArray(2).also { body.getLocationOnScreen(it) }
        val d = IntArray(2).also { decor.getLocationOnScreen(it) }
        // Example: a body whose top is at 1500 on screen and 600 tall, over a decor whose top is
        // at 1200, gives a strip from 900 to the decor's bottom. A body reaching past the decor's
        // end gives an empty rect and so null.
        val top = (b[1] + body.height - d[1]).coerceAtLeast(0)
        val rect = Rect(0, top, decor.width, decor.height)
        return if (rect.isEmpty) null else rect
    }

    /** The most frequent opaque colour of the bitmap, -1 when it has none. */
    fun dominantColor(bmp: Bitmap): Int {
        val counts = HashMap<Int, Int>()
        // Samples a grid of about 64 steps along the longer side: a 1080 × 200 bitmap uses step
        // 16, about 68 × 13 pixels.
        val step = maxOf(1, maxOf(bmp.width, bmp.height) / 64)
        for (y in 0 until bmp.height step step) for (x in 0 until bmp.width step step) {
            val p = bmp.getPixel(x, y)
            // Only fully opaque pixels count, so see-through edges never win.
            if (Color.alpha(p) == 255) counts[p] = (counts[p] ?: 0) + 1
        }
        // A tie goes to whichever entry the HashMap yields first.
        return counts.maxByOrNull { it.value }?.key ?: -1
    }

    /**
     * The bar's colour from the view layers that draw into its rect (not the panel's own), the
     * colour backgrounds blended in drawing order; -1 when none is found.
     */
    fun scanBarComposite(body: View, decor: View, rect: Rect): Int {
        val d = IntArray(2).also { decor.getLocationOnScreen(it) }
        var out = -1
        val layers = StringBuilder()
        // Depth-first from the decor, parents before children, which is drawing order. The panel
        // body's subtree, invisible views and views outside the strip are skipped together with
        // their children.
        fun walk(v: View) {
            if (v === body || v.visibility != View.VISIBLE) return
            val at = IntArray(2).also { v.getLocationOnScreen(it) }
            val r = Rect(at[0] - d[0], at[1] - d[1], at[0] - d[0] + v.width, at[1] - d[1] + v.height)
            if (!Rect.intersects(r, rect)) return
            // Only plain colour backgrounds count; images and gradients are ignored.
            val c = (v.background as? ColorDrawable)?.color
            if (c != null && Color.alpha(c) > 0) {
                // Each later layer lies on top, and blend(c, out) mixes it over what is below.
                // Example: under 0xFF202020, a 0x80FFFFFF child has alpha 128/255 ≈ 0.502, so red
                // is 255·0.502 + 32·0.498 ≈ 143, giving #FF8F8F8F.
                out = if (out == -1) c else blend(c, out)
                layers.append(' ').append(v.javaClass.simpleName).append('=').append(hex(c))
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(decor)
        // The layer list goes to the log once per process.
        if (!probeDumped) {
            log("bar probe: layers$layers")
            probeDumped = true
        }
        // barColor makes the result opaque: a lone layer 0x80112233 gives 0xFF112233, and no layer
        // gives -1.
        return barColor(out)
    }

    private fun blend(top: Int, under: Int): Int {
        // The result is always opaque, since Color.rgb sets alpha to 255, whatever the alpha of
        // the colour below.
        val a = Color.alpha(top) / 255f
        fun ch(t: Int, u: Int) = (t * a + u * (1 - a)).toInt()
        return Color.rgb(ch(Color.red(top), Color.red(under)), ch(Color.green(top), Color.green(under)), ch(Color.blue(top), Color.blue(under)))
    }

    /** Takes a newly found bar colour and re-tints the live panel with it. */
    fun applyCompositeIfChanged(color: Int, src: String) {
        // -1 and a repeat of the current colour are dropped, so the same colour reported again
        // causes no re-tint.
        if (color == -1 || color == barBgColor) return
        barBgColor = color
        log("bar color via $src = ${hex(color)}")
        // Only a panel still attached is tinted; otherwise the colour is just stored.
        liveBody?.let { applyPanelBackground(it, barColor(color)) }
    }

    /**
     * -1 prints as -1, and other colours as eight-digit ARGB hex such as #FF112233.
     */
    private fun hex(c: Int) = if (c == -1) "-1" else String.format("#%08X", c)
}
