/*
 * Keeps one clipboard entry of the host input method pinned to the top of its clipboard panel,
 * using Xposed hooks on the framework content resolver, on PopupWindow, and on the host's
 * swipe-reveal row layout and list adapter. Resolver hooks reorder the clipboard list cursor so
 * the pinned row comes first, and they write the pinned entry back after the host clears its
 * clipboard. Popup hooks detect the panel, capture its class loader and context, then install the
 * gesture and adapter hooks. A rightward drag on a row opens a pin door with a round button;
 * tapping it toggles the pin, persists it to a file and rebuilds the panel. State shared between
 * hooks: the pinned time and JSON, per-query snapshots of row times and JSON, weak references to
 * the popup, adapter and display list, and weak maps from row views to positions, gesture state
 * and buttons.
 */
package com.syleto

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.syleto.XposedInit.Companion.IME_PACKAGE
import io.github.libxposed.api.XposedInterface
import io.github.libxposed.api.XposedModuleInterface
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import kotlin.math.abs

object ClipboardPinHook {

    /**
     * Fill color of the oval pin button background, used by both the image and the text variants
     * created in pinBtnOf.
     */
    private val PIN_BTN_COLOR = 0xFF3B82F6.toInt()

    /**
     * Proceeds first, so the host's own provider call finishes before anything here runs. Only a
     * call whose method argument equals METHOD_CLEAR gets extra work: the cross-device restore
     * caches are cleared, then the pinned entry is saved back to the same URI. The save goes
     * through the same hooked call, but its method is METHOD_SAVE, so this branch does not run
     * again. Any error is logged and the host's original result is still returned.
     */
    private fun interceptCall(chain: XposedInterface.Chain): Any? {
        val result = chain.proceed()
        try {
            val m = chain.getArg(1)
            if (METHOD_CLEAR == m) {
                log("provider call: method=$m uri=${chain.getArg(0)}")
                CrossDeviceClipboardHook.clearRestoreCaches()
                restorePinnedAfterClear(
                    chain.getArg(0) as? Uri
                )
            }
        } catch (e: Throwable) {
            log("clear protect failed - $e")
        }
        return result
    }

    /**
     * Current pinned row time, where 0 means nothing is pinned; it is read straight from the
     * volatile field.
     */
    fun pinnedTime(): Long = pinnedRowTime

    @JvmStatic
    fun refreshFromLocal(reason: String) {
        log("refresh from local: $reason")
        refreshPanel()
    }

    @JvmStatic
    fun init(param: XposedModuleInterface.PackageLoadedParam) {
        if (initDone) return
        val cl = try {
            param.defaultClassLoader
        } catch (e: Throwable) {
            log("init: no classloader - $e")
            return
        }
        initDone = true
        defaultCl = cl
        hostPkg = param.packageName
        log("init enter: pkg=$hostPkg")

        try {
            // Null here means no provider hooks, so no reordering or clear protection; the popup
            // and gesture hooks below still install.
            val acr = resolveAcr()
            if (acr != null) {
                // Both the five-argument overload and the one ending in CancellationSignal are
                // hooked, so a list query reaches interceptQuery whichever overload the host uses.
                hookQuery(
                    acr,
                    arrayOf(
                        Uri::class.java,
                        Array<String>::class.java,
                        String::class.java,
                        Array<String>::class.java,
                        String::class.java
                    )
                )
                hookQuery(
                    acr,
                    arrayOf(
                        Uri::class.java,
                        Array<String>::class.java,
                        String::class.java,
                        Array<String>::class.java,
                        String::class.java,
                        CancellationSignal::class.java
                    )
                )
                // The four-argument call(Uri, String, String, Bundle) carries the host's clear and
                // save methods, which interceptCall inspects.
                hookCall(
                    acr,
                    arrayOf(
                        Uri::class.java,
                        String::class.java,
                        String::class.java,
                        Bundle::class.java
                    )
                )
                hookAcrMutations(acr)
            } else {
                log("WARN: ApplicationContentResolver unresolvable on any classloader")
            }
        } catch (e: Throwable) {
            log("WARN: ApplicationContentResolver hook - $e")
        }

        try {
            // The framework PopupWindow is looked up through the host's default class loader
            // captured above.
            val pw = Reflect.findClass(POPUP_WINDOW, cl)
            hookPopupLifecycle(pw)
            log("OK: hooked framework PopupWindow content/show")
        } catch (e: Throwable) {
            log("WARN: PopupWindow hook - $e")
        }
    }

    internal fun log(msg: String) {
        XposedInit.log("[Pin] $msg")
    }

    /**
     * Builds a single log line with heights, paddings, layout heights and text snippets of the
     * row's tip and content views, plus the parent class names of the tip box and top text. Any
     * exception is swallowed, because this only feeds the log.
     */
    private fun logPinDiag(
        pinned: Boolean, cloud: Boolean, item: View?,
        tipBox: View?, tip: TextView?, top: TextView?, bot: TextView?
    ) {
        try {
            val diag = viewDiag("item", item) + viewDiag("tipBox", tipBox) +
                tvDiag("tip", tip) + tvDiag("top", top) + tvDiag("bot", bot)
            val containerName = when (val p = tipBox?.parent) {
                is View -> p.javaClass.simpleName
                else -> "-"
            }
            val topParentName = when (val p = top?.parent) {
                is View -> p.javaClass.simpleName
                else -> "-"
            }
            log("pin-diag(G): pinned=$pinned cloud=$cloud$diag tipBoxParent=$containerName topParent=$topParentName")
        } catch (_: Throwable) {
        }
    }

    /**
     * The leading space lets several results be concatenated straight into one log line. Layout
     * height is shown as MP, WC or a pixel count, and as ? when the view has no layout params.
     */
    private fun viewDiag(name: String, v: View?): String {
        if (v == null) return " $name=null"
        val lph = v.layoutParams?.let { lp ->
            when (val h = lp.height) {
                ViewGroup.LayoutParams.MATCH_PARENT -> "MP"
                ViewGroup.LayoutParams.WRAP_CONTENT -> "WC"
                else -> h.toString()
            }
        } ?: "?"
        return " $name[h=${v.height},padT=${v.paddingTop},padB=${v.paddingBottom},lph=$lph,cls=${v.javaClass.simpleName}]"
    }

    /**
     * Like viewDiag, but also reports top, text size, line count and top margin. The text is cut
     * to 20 characters plus an ellipsis; for example, a 25-character text keeps its first 20.
     */
    private fun tvDiag(name: String, tv: TextView?): String {
        if (tv == null) return " $name=null"
        val txt = tv.text?.toString().orEmpty().let {
            if (it.length > 20) it.substring(0, 20) + "…" else it
        }
        val lph = tv.layoutParams?.let { lp ->
            when (val h = lp.height) {
                ViewGroup.LayoutParams.MATCH_PARENT -> "MP"
                ViewGroup.LayoutParams.WRAP_CONTENT -> "WC"
                else -> h.toString()
            }
        } ?: "?"
        return " $name[t=${tv.top},h=${tv.height},mt=${marginTopOf(tv)},sz=${tv.textSize},ln=${tv.lineCount}" +
            ",padT=${tv.paddingTop},padB=${tv.paddingBottom},lph=$lph,txt=\"$txt\"]"
    }

    /**
     * Tries the system class loader, then the host's default loader, then null, which
     * Class.forName treats as the bootstrap loader. The first loader that succeeds wins. Passing
     * initialize = false avoids running the class's static initializers just to look it up.
     */
    private fun resolveAcr(): Class<*>? {
        val loaders = arrayOf<ClassLoader?>(ClassLoader.getSystemClassLoader(), defaultCl, null)
        for (cl in loaders) {
            try {
                val c = Class.forName(ACR, /* initialize = */ false, cl)
                log("ACR resolved from $cl")
                return c
            } catch (_: Throwable) {
            }
        }
        return null
    }

    /**
     * A missing overload is only logged, so the other query overload can still be hooked on its
     * own.
     */
    private fun hookQuery(acr: Class<*>, sig: Array<Class<*>>) {
        try {
            val m = Reflect.findMethod(acr, "query", *sig)
            XposedInit.hook(m) { chain -> interceptQuery(chain) }
            log("OK: hooked query(${sig.size} args)")
        } catch (e: Throwable) {
            log("WARN: query(${sig.size} args) hook - $e")
        }
    }

    /**
     * The original query always runs first. Only URIs whose string contains URI_LIST and that
     * returned a Cursor are replaced by the reordered copy. Every other query, and any failure
     * during reordering, hands the host the result it would have had anyway.
     */
    private fun interceptQuery(chain: XposedInterface.Chain): Any? {
        val result = chain.proceed()
        return try {
            val uri = chain.getArg(0) as? Uri
            if (uri != null && uri.toString().contains(URI_LIST)) {
                log("query hit: $uri cursor=${result?.javaClass?.name ?: "null"}")
                if (result is Cursor) {
                    return reorder(result)
                }
            }
            result
        } catch (e: Throwable) {
            log("query reorder failed - $e")
            result
        }
    }

    // copies the clipboard list into a new cursor with the pinned row moved to the top
    private fun reorder(cursor: Cursor): Any {
        // Every column is read back as a string and the rows are copied into a MatrixCursor,
        // because the source cursor cannot be reordered in place. For example, times [10, 20, 30]
        // with pinned 30 give pinIdx 2, rows in order 30, 10, 20, and rowTimes [30, 10, 20].
        val cols = cursor.columnNames
        // Without the content column no row time can be read, so the cursor is handed back
        // untouched and unread.
        val contentIdx = cols.indexOf(COL_CONTENT)
        if (contentIdx < 0) return cursor
        val rows = ArrayList<Array<Any?>>()
        var times = ArrayList<Long>()
        val timeJson = HashMap<Long, String>()
        // moveToFirst is false for an empty cursor; the loop is then skipped and an empty
        // MatrixCursor with the same columns comes back.
        if (cursor.moveToFirst()) {
            do {
                val row = arrayOfNulls<Any>(cols.size)
                for (c in cols.indices) {
                    try {
                        // A cell that cannot be read as a string aborts the copy: the cursor is
                        // rewound to before the first row and returned as is, so the host reads it
                        // from the start as if nothing had happened.
                        row[c] = cursor.getString(c)
                    } catch (_: Throwable) {
                        cursor.moveToPosition(-1)
                        return cursor
                    }
                }
                rows.add(row)
                // Rows whose content has no numeric time get 0. They stay in the list but are left
                // out of timeJson, so they can never be pinned.
                val t = extractTime(row[contentIdx] as String?)
                times.add(t)
                if (t != 0L) {
                    // On duplicate times the later row's JSON overwrites the earlier one in this
                    // map, while both rows stay in the list.
                    timeJson[t] = row[contentIdx] as String
                }
            } while (cursor.moveToNext())
        }
        try {
            // The source cursor is closed because every row has already been copied into memory; a
            // failure to close it is ignored.
            cursor.close()
        } catch (_: Throwable) {
        }
        // Replaced on every list query; togglePinAt looks up the JSON to persist here, so only
        // rows from the latest query can be pinned.
        jsonByTime = timeJson
        val pinned = pinnedRowTime
        var pinIdx = -1
        if (pinned != 0L) {
            // The first row with the pinned time wins if the time repeats.
            for (i in 0 until times.size) {
                if (times[i] == pinned) {
                    pinIdx = i
                    break
                }
            }
        }
        log("reorder: rows=${rows.size} cols=${Arrays.toString(cols)} pin=$pinned pinIdx=$pinIdx")
        // A pinned time that no longer appears in the list, for example after the entry was
        // deleted, clears both the in-memory pin and its file.
        if (pinned != 0L && pinIdx < 0) {
            log("pinned row gone, clearing pin state")
            clearPinState(ctxOf())
        }
        // pinIdx 0 is already on top and -1 means not found; in both cases the order is left as
        // queried.
        if (pinIdx > 0) {
            rows.add(0, rows.removeAt(pinIdx))
            val reordered = ArrayList<Long>(times.size)
            reordered.add(times[pinIdx])
            for (i in 0 until times.size) {
                if (i != pinIdx) reordered.add(times[i])
            }
            log("pinned to top: time=$pinned from pos $pinIdx")
            times = reordered
        }
        // rowTimes follows the output order, so rowTimeAt can map an adapter position to a time
        // when the display list gives none.
        rowTimes = times
        // The output cursor keeps the source column names, but every value is now a string, even
        // for columns that held other types.
        val out = MatrixCursor(cols)
        for (row in rows) {
            out.addRow(row)
        }
        return out
    }

    /**
     * Same pattern as hookQuery, for the provider call method that interceptCall inspects.
     */
    private fun hookCall(acr: Class<*>, sig: Array<Class<*>>) {
        try {
            val m = Reflect.findMethod(acr, "call", *sig)
            XposedInit.hook(m) { chain -> interceptCall(chain) }
            log("OK: hooked call(${sig.size} args)")
        } catch (e: Throwable) {
            log("WARN: call(${sig.size} args) hook - $e")
        }
    }

    /**
     * Hooks update, delete and insert with their standard ContentResolver signatures;
     * interceptMutation only logs them and changes nothing.
     */
    private fun hookAcrMutations(acr: Class<*>) {
        hookMutation(
            acr, "update", arrayOf(
                Uri::class.java, ContentValues::class.java,
                String::class.java, Array<String>::class.java
            )
        )
        hookMutation(
            acr, "delete", arrayOf(
                Uri::class.java, String::class.java, Array<String>::class.java
            )
        )
        hookMutation(acr, "insert", arrayOf(Uri::class.java, ContentValues::class.java))
    }

    /**
     * Each mutation is hooked separately, so a missing one is logged without affecting the others.
     */
    private fun hookMutation(acr: Class<*>, name: String, sig: Array<Class<*>>) {
        try {
            val m = Reflect.findMethod(acr, name, *sig)
            XposedInit.hook(m) { chain -> interceptMutation(name, chain) }
            log("OK: hooked ACR.$name")
        } catch (e: Throwable) {
            log("WARN: $name hook - $e")
        }
    }

    /**
     * setContentView and the three show overloads are all hooked, because whichever runs first is
     * the earliest moment the panel can be recognized.
     */
    private fun hookPopupLifecycle(pw: Class<*>) {
        hookPopupIfPanel(pw, "setContentView", arrayOf(View::class.java))
        val intType = Int::class.javaPrimitiveType!!
        hookPopupIfPanel(pw, "showAsDropDown", arrayOf(View::class.java, intType, intType))
        hookPopupIfPanel(
            pw, "showAsDropDown",
            arrayOf(View::class.java, intType, intType, intType)
        )
        hookPopupIfPanel(pw, "showAtLocation", arrayOf(View::class.java, intType, intType, intType))
    }

    /**
     * Hooks every PopupWindow in the process; the filtering to the clipboard panel happens inside
     * interceptPopupShow.
     */
    private fun hookPopupIfPanel(pw: Class<*>, name: String, sig: Array<Class<*>>) {
        try {
            val m = Reflect.findMethod(pw, name, *sig)
            XposedInit.hook(m) { chain -> interceptPopupShow(name, chain) }
        } catch (e: Throwable) {
            log("WARN: $name hook - $e")
        }
    }

    /**
     * Proceeds first, so the popup's content view is already set when it is read. The panel's
     * class loader is captured only the first time. The popup and its content context are kept
     * weakly, the persisted pin is loaded once a context exists, and the gesture hooks are
     * attempted on every detection until they succeed.
     */
    private fun interceptPopupShow(name: String, chain: XposedInterface.Chain): Any? {
        val result = chain.proceed()
        val popup = chain.getThisObject()
        // The panel is matched by exact class name, so subclasses of the panel class are not
        // treated as the panel.
        if (isOurPanel(popup)) {
            if (panelCl == null) {
                panelCl = popup!!.javaClass.classLoader
                log("panel classloader captured")
            }
            if (popup is PopupWindow) {
                popupRef = WeakReference(popup)
                val content = popup.contentView
                if (content != null) {
                    imeCtxRef = WeakReference(content.context)
                }
                loadPinIfNeeded(ctxOf())
            }
            ensureGestureHooks()
            log("panel detected via $name")
        }
        return result
    }

    /**
     * Exact class name comparison; null and subclasses of the panel class both give false.
     */
    private fun isOurPanel(o: Any?): Boolean {
        return o != null && PHRASE_POPUP == o.javaClass.name
    }

    /**
     * The panel's own loader is tried before the default loader; null means neither loader knows
     * the class yet.
     */
    private fun resolve(name: String): Class<*>? {
        val loaders = arrayOf(panelCl, defaultCl)
        for (cl in loaders) {
            if (cl != null) {
                try {
                    return Reflect.findClass(name, cl)
                } catch (_: Throwable) {
                }
            }
        }
        return null
    }

    /**
     * Returns true once any one gesture or adapter hook has been installed, and then returns early
     * on every later call. Each hook helper is the left operand of its ||, so it always runs; the
     * || only carries an earlier success forward. When nothing succeeds, a delayed retry is
     * scheduled.
     */
    internal fun ensureGestureHooks(): Boolean {
        if (gestureHooked) return true
        var ok: Boolean
        val swipe = resolve(SWIPE_REVEAL)
        if (swipe != null) {
            log("SwipeRevealLayout resolved from ${swipe.classLoader}")
            val intercepted = hookTouch(swipe, "onInterceptTouchEvent", MotionEvent::class.java)
            val touched = hookTouch(swipe, "onTouchEvent", MotionEvent::class.java) || intercepted
            ok = hookOnLayout(swipe) || touched
        } else {
            log("SwipeRevealLayout not resolvable yet (panelCl=$panelCl, defaultCl=$defaultCl)")
            ok = false
        }
        val adapter = resolve(CLIPBOARD_ADAPTER)
        if (adapter != null) {
            log("adapter resolved from ${adapter.classLoader}")
            val listed = hookSetClipboardList(adapter) || ok
            ok = hookOnBindViewHolder(adapter) || listed
        } else {
            log("adapter not resolvable yet (panelCl=$panelCl, defaultCl=$defaultCl)")
        }
        gestureHooked = ok
        if (!ok) {
            // A retry is requested only while no hook has taken; scheduleGestureRetry ignores the
            // request if one is already pending.
            scheduleGestureRetry()
            return ok
        }
        log("gesture hooks ready")
        return ok
    }

    /**
     * One bounded retry task at a time; a failed attempt made by the task itself does not start
     * another.
     */
    private fun scheduleGestureRetry() {
        if (gestureRetry != null) return
        // The retry runs on the main looper, where the host's views live, 300 ms after this call.
        val handler = Handler(Looper.getMainLooper())
        val attempt = GestureRetryTask(handler)
        gestureRetry = attempt
        handler.postDelayed(attempt, 300L)
    }

    /**
     * Non-null while a retry task is pending, which blocks scheduling a second one; it is volatile
     * because hooks can call in from different threads.
     */
    @Volatile
    private var gestureRetry: GestureRetryTask? = null

    /**
     * Searches the adapter's public methods, inherited ones included, for the first
     * setClipboardList whose single parameter accepts a List. Returns false when none is found or
     * hooking fails.
     */
    private fun hookSetClipboardList(adapter: Class<*>): Boolean {
        return try {
            val m = adapter.methods.firstOrNull { mm ->
                mm.name == "setClipboardList" && mm.parameterTypes.size == 1 &&
                    List::class.java.isAssignableFrom(mm.parameterTypes[0])
            } ?: run {
                log("WARN: setClipboardList not found on ${adapter.name}")
                return false
            }
            XposedInit.hook(m) { chain -> interceptSetClipboardList(chain) }
            log("OK: hooked ${adapter.name}.setClipboardList")
            true
        } catch (e: Throwable) {
            log("WARN: setClipboardList hook - $e")
            false
        }
    }

    /**
     * After the host has stored the list, remembers the adapter and the exact list object weakly.
     * isClipboardRow and rowTimeAt then map bind positions to items, and refreshPopupPanel reuses
     * the adapter. A non-list argument is only logged.
     */
    private fun interceptSetClipboardList(chain: XposedInterface.Chain): Any? {
        val result = chain.proceed()
        val adapter = chain.getThisObject()
        if (adapter != null) {
            adapterRef = WeakReference(adapter)
        }
        val arg = chain.getArg(0)
        if (arg is List<*>) {
            displayListRef = WeakReference(arg)
            val elem = if (arg.isEmpty()) "?" else arg[0]?.javaClass?.name
            log("setClipboardList captured: ${arg.size} rows, elem=$elem")
            return result
        }
        log("setClipboardList arg not a List: " + (arg?.javaClass?.name ?: "null"))
        return result
    }

    @JvmStatic
    fun ensurePinnedFirst(list: MutableList<Any?>): Boolean {
        val pinned = pinnedRowTime
        if (pinned == 0L || list.isEmpty()) return false
        var idx = -1
        for (i in 0 until list.size) {
            if (timeOfItem(list[i]) == pinned) {
                idx = i
                break
            }
        }
        if (idx > 0) {
            list.add(0, list.removeAt(idx))
            log("ensurePinnedFirst: moved pinned time=$pinned from pos $idx to 0")
            return true
        }
        return false
    }

    @JvmStatic
    fun syncEmptyState(list: List<Any?>) {
        val popup = popupOf() ?: return
        try {
            Reflect.setField(popup, "mCurrentImeClipboardList", list)
        } catch (_: Throwable) {
        }
        try {
            Reflect.callMethod(popup, "maybeChangeEmptyViewAndClearButtonState", list)
        } catch (e: Throwable) {
            log("sync empty state failed - $e")
        }
    }

    /**
     * Caches readability per URI string. Once it holds more than 200 entries it is emptied
     * completely before the next result is stored.
     */
    private val uriReadableCache = java.util.concurrent.ConcurrentHashMap<String, Boolean>()

    @JvmStatic
    fun uriReadable(uri: String): Boolean {
        if (uri.isEmpty()) return false
        uriReadableCache[uri]?.let { return it }
        var readable = false
        try {
            val ctx = ctxOf()
            if (ctx != null) {
                val `in` = ctx.contentResolver.openInputStream(Uri.parse(uri))
                if (`in` != null) {
                    try {
                        val buf = ByteArray(1)
                        if (`in`.read(buf) >= 0) readable = true
                    } catch (_: Throwable) {
                    }
                    `in`.close()
                }
            }
        } catch (_: Throwable) {
        }
        if (uriReadableCache.size > 200) uriReadableCache.clear()
        uriReadableCache[uri] = readable
        return readable
    }

    /**
     * Observation only: for URIs containing the phrase-input authority it logs argument 1, which
     * is the ContentValues for update and insert and the where clause for delete. The host's
     * result is returned unchanged.
     */
    private fun interceptMutation(method: String, chain: XposedInterface.Chain): Any? {
        val result = chain.proceed()
        try {
            val uri = chain.getArg(0) as? Uri
            val u = uri?.toString()
            if (u != null && u.contains("com.miui.phrase.input")) {
                val args = chain.getArg(1)
                log("provider $method: uri=$uri arg=${args?.toString() ?: "null"}")
            }
        } catch (_: Throwable) {
        }
        return result
    }

    /**
     * Uses declaredMethods, so only an onBindViewHolder declared on the adapter class itself is
     * found, with an int or Integer second parameter. The first match is hooked.
     */
    private fun hookOnBindViewHolder(adapter: Class<*>): Boolean {
        return try {
            val m = adapter.declaredMethods.firstOrNull { mm ->
                mm.name == "onBindViewHolder" && mm.parameterTypes.size == 2 &&
                    (mm.parameterTypes[1] == Int::class.javaPrimitiveType ||
                        mm.parameterTypes[1] == Int::class.javaObjectType)
            } ?: run {
                log("WARN: onBindViewHolder not found on ${adapter.name}")
                return false
            }
            XposedInit.hook(m) { chain -> interceptBindViewHolder(chain) }
            log("OK: hooked ${adapter.name}.onBindViewHolder(${m.parameterTypes[0].simpleName}, int)")
            true
        } catch (e: Throwable) {
            log("WARN: onBindViewHolder hook - $e")
            false
        }
    }

    /**
     * Runs after the host has bound the row. It records the item view's position, clears any pin
     * door left on the recycled view and dumps the first few row trees to the log. It then updates
     * the pin mark, passing row time 0 for non-clipboard rows so that only stale marks are removed
     * there.
     */
    private fun interceptBindViewHolder(chain: XposedInterface.Chain): Any? {
        val result = chain.proceed()
        try {
            val holder = chain.getArg(0)
            val pos = chain.getArg(1)
            if (holder != null && pos is Int) {
                val itemView = Reflect.getField(holder, "itemView")
                if (itemView is View) {
                    // The map is synchronized on itself because positionOf and timeOfRow read it
                    // from the touch hooks.
                    synchronized(bindPositions) { bindPositions[itemView] = pos }
                    resetPinDoorIfNeeded(itemView)
                    dumpTreeOnce(itemView)
                    val model = CrossDeviceClipboardHook.currentDisplayItem(pos)
                    markPinnedSource(
                        itemView,
                        if (isClipboardRow(itemView) && model != null) timeOfItem(model) else 0L
                    )
                }
            }
        } catch (e: Throwable) {
            log("bind map record failed - $e")
        }
        return result
    }

    /**
     * Maps item views to their last bound adapter position; weak keys let discarded views drop
     * out.
     */
    private val bindPositions = java.util.WeakHashMap<View, Int>()

    /**
     * Content paddings saved when a row was given the pinned header, stored as top text top and
     * bottom, then bottom text top and bottom.
     */
    private val savedPadding = java.util.WeakHashMap<View, IntArray>()

    private const val CLIPBOARD_ADAPTER = "com.miui.inputmethod.InputMethodClipboardAdapter"

    /**
     * The exact list object last passed to setClipboardList, held weakly so this does not keep it
     * alive.
     */
    @Volatile
    private var displayListRef = WeakReference<List<*>>(null)
    @Volatile
    private var adapterRef = WeakReference<Any>(null)

    @Volatile
    private var popupRef = WeakReference<PopupWindow>(null)
    @Volatile
    private var imeCtxRef = WeakReference<Context>(null)

    /**
     * One pin button per swipe layout, created lazily; weak keys let recycled layouts drop out.
     */
    private val pinBtns = java.util.WeakHashMap<Any, View>()

    private fun adapterOf(): Any? = adapterRef.get()

    /**
     * Resource ids by name. A lookup that gives 0 is cached as well, so it is not tried again.
     */
    private val phraseIdCache = HashMap<String, Int>()

    private fun popupOf(): PopupWindow? = popupRef.get()

    /**
     * Returns the cached button or creates one under the pinBtns lock. Size is density × 58 dp
     * rounded to nearest, for example 3 × 58 + 0.5 = 174.5, giving 174 px. An ImageView is used
     * when PinIcon.get() is non-null, otherwise a text view. The button is neither clickable nor
     * focusable, so touches still reach the swipe layout, where isInPinBtn hit-tests them. It
     * starts shifted left by one door width, so it sits out of view until the door opens.
     */
    private fun pinBtnOf(swipe: Any): View? {
        synchronized(pinBtns) {
            pinBtns[swipe]?.let { return it }
            val root = swipe as View
            val sz = (root.resources.displayMetrics.density * PIN_BTN_DP + 0.5f).toInt()
            val btn: View = if (PinIcon.get() != null) {
                android.widget.ImageView(root.context).apply {
                    setPadding(0, 0, 0, 0)
                    scaleType = android.widget.ImageView.ScaleType.FIT_CENTER
                    background = android.graphics.drawable.GradientDrawable().apply {
                        shape = android.graphics.drawable.GradientDrawable.OVAL
                        setColor(PIN_BTN_COLOR)
                    }
                    clipToOutline = true
                }
            } else {
                android.widget.TextView(root.context).apply {
                    text = "顶"
                    setTextColor(0xFFFFFFFF.toInt())
                    textSize = 15f
                    gravity = android.view.Gravity.CENTER
                    background = android.graphics.drawable.GradientDrawable().apply {
                        shape = android.graphics.drawable.GradientDrawable.OVAL
                        setColor(PIN_BTN_COLOR)
                    }
                }
            }
            btn.layoutParams = ViewGroup.LayoutParams(sz, sz)
            btn.isClickable = false
            btn.isFocusable = false
            btn.translationX = -pinDoorWidth(root)
            try {
                (root as ViewGroup).addView(btn)
                // The button is stored only after addView succeeds, so a failed add is tried again
                // on the next call.
                pinBtns[swipe] = btn
                log("pin button created for ${root.javaClass.simpleName}")
                applyPinIcon(swipe, btn)
                return btn
            } catch (e: Throwable) {
                log("pin button addView failed - $e")
                return null
            }
        }
    }

    /**
     * Door width is density × 76 dp; for example, density 2.75 gives 209 px. If the resources
     * cannot be read, a density of 3 is assumed, giving 228 px.
     */
    private fun pinDoorWidth(swipe: View): Float {
        return try {
            swipe.resources.displayMetrics.density * PIN_DOOR_BASE_DP
        } catch (_: Throwable) {
            3f * PIN_DOOR_BASE_DP
        }
    }

    /**
     * Positions the button by hand after the host's layout pass, because the host layout code does
     * not place it. It is vertically centred with an 18 dp left margin. For example, at density 3
     * and row height 300, size is 174 and top is 63. Rows that have not been measured yet are
     * skipped.
     */
    private fun layoutPinBtn(swipe: Any, btn: View) {
        val root = swipe as View
        val w = root.width
        val h = root.height
        if (w <= 0 || h <= 0) return
        val density = root.resources.displayMetrics.density
        val size = (density * PIN_BTN_DP + 0.5f).toInt()
        val leftMargin = (density * PIN_BTN_MARGIN_DP + 0.5f).toInt()
        val top = (h - size) / 2
        btn.layout(leftMargin, top, leftMargin + size, top + size)
    }

    /**
     * Only the image variant changes. A pinned row shows the cancel bitmap, falling back to the
     * pin bitmap when the cancel one is missing; with no bitmap at all, the current image stays.
     */
    private fun applyPinIcon(swipe: Any, btn: View) {
        if (btn !is android.widget.ImageView) return
        val cancel = isRowPinned(swipe)
        val bmp = if (cancel) PinCancelIcon.get() else PinIcon.get()
        val useIcon = bmp ?: if (cancel) PinIcon.get() else null
        if (useIcon != null) btn.setImageBitmap(useIcon)
    }

    /**
     * Reads the host layout's mMainView field, the content that slides with a swipe; null when the
     * field cannot be read.
     */
    private fun mainViewOf(swipe: Any): View? {
        return try {
            Reflect.getField(swipe, "mMainView") as? View
        } catch (e: Throwable) {
            log("mainViewOf failed - $e")
            null
        }
    }

    /**
     * Formats a view's visibility for log lines; null stands for a missing view.
     */
    private fun visibilityOf(v: View?): String = when (v?.visibility) {
        null -> "null"
        View.VISIBLE -> "VISIBLE"
        View.INVISIBLE -> "INVISIBLE"
        View.GONE -> "GONE"
        else -> "?"
    }

    /**
     * Walks up through View parents only and stops at the first non-View parent. Attachment to a
     * window and size are not checked.
     */
    private fun effectivelyVisible(v: View?): Boolean {
        if (v == null || v.visibility != View.VISIBLE) return false
        var p = v.parent
        while (p is View) {
            if (p.visibility != View.VISIBLE) return false
            p = p.parent
        }
        return true
    }

    /**
     * The field lookup runs once per process, on the class of the first swipe layout seen, and the
     * Field found is reused for every later layout. When the field is missing or holds no Rect,
     * the closed left edge is taken as 0.
     */
    private fun closedLeftOf(swipe: Any): Int {
        if (!rectFieldTried) {
            rectFieldTried = true
            try {
                rectMainCloseField = Reflect.findField(
                    swipe.javaClass,
                    "mRectMainClose"
                )
                rectMainCloseField?.isAccessible = true
                log("mRectMainClose resolved on ${swipe.javaClass.name}")
            } catch (e: Throwable) {
                rectMainCloseField = null
                log("mRectMainClose unresolvable, fallback 0 - $e")
            }
        }
        val f = rectMainCloseField ?: return 0
        return try {
            val r = f.get(swipe)
            if (r is Rect) r.left else {
                log("mRectMainClose not a Rect: $r")
                0
            }
        } catch (e: Throwable) {
            log("mRectMainClose read failed, fallback 0 - $e")
            0
        }
    }

    /**
     * The host's door counts as open when the main view has moved at least 2 px left of its closed
     * position. For example, with closed left 0, a left of -3 is open and a left of -1 is not.
     */
    private fun systemDoorOpen(swipe: Any, main: View?): Boolean {
        return main != null && main.left <= closedLeftOf(swipe) - 2
    }

    /**
     * Falls back to 24 px when the view configuration cannot be read.
     */
    private fun slopOf(swipe: View): Float {
        return try {
            ViewConfiguration.get(swipe.context).scaledTouchSlop.toFloat()
        } catch (_: Throwable) {
            24f
        }
    }

    /**
     * Gets or creates the swipe layout's gesture state under the map's lock; the state object is
     * then shared by both touch hooks of that layout.
     */
    private fun stateOf(swipe: Any): GestureState {
        synchronized(gestureStates) {
            var s = gestureStates[swipe]
            if (s == null) {
                s = GestureState()
                gestureStates[swipe] = s
            }
            return s
        }
    }

    /**
     * downX and downY come from ACTION_DOWN, and mode is one of the MODE constants. declined means
     * the current gesture has been left to the host; it is reset on the next down, up or cancel.
     */
    class GestureState {
        var downX = 0f
        var downY = 0f
        var mode = MODE_NONE
        var declined = false
    }

    private val gestureStates = java.util.WeakHashMap<Any, GestureState>()

    /**
     * Moves the button with the main view. dragPinDoor passes the door width as dx, so the button
     * is at minus the door width when the main view is at 0, and at 0 when the main view is one
     * door width to the right.
     */
    private fun syncPinBtn(swipe: Any, dx: Float, mainLeft: Float) {
        val btn = pinBtns[swipe] ?: return
        btn.translationX = mainLeft - dx
    }

    /**
     * Clears the open-door record and animates the main view back to 0 over 150 ms. The button is
     * hidden at the end of its slide only if it actually reached the closed offset, so a door
     * reopened mid-animation keeps it visible.
     */
    private fun closePinDoor(swipe: Any, main: View?, bw: Float) {
        clearPinDoorOpen(swipe)
        main?.animate()?.translationX(0f)?.setDuration(150)?.start()
        val btn = pinBtns[swipe] ?: return
        btn.animate().cancel()
        if (btn.visibility == View.VISIBLE) {
            btn.animate().translationX(-bw).setDuration(150).withEndAction {
                if (btn.translationX <= -bw + 0.5f) btn.visibility = View.GONE
            }.start()
        } else {
            btn.translationX = -bw
        }
    }

    /**
     * A button is created only when showing. Hiding a row that never had one returns at once, and
     * hiding snaps the button off-screen without animating. Showing refreshes the icon so it
     * matches the row's current pin state.
     */
    private fun showPinBtn(swipe: Any, show: Boolean) {
        val btn = pinBtns[swipe] ?: if (show) pinBtnOf(swipe) else return
        btn ?: return
        val vis = if (show) View.VISIBLE else View.GONE
        btn.animate().cancel()
        if (!show) btn.translationX = -pinDoorWidth(swipe as View)
        if (show) applyPinIcon(swipe, btn)
        if (btn.visibility != vis) btn.visibility = vis
    }

    /**
     * The hit test works in the swipe layout's coordinates and adds translationX, because left and
     * right do not include it. For example, with left 54, right 228 and translation 0, x must lie
     * between 54 and 228.
     */
    private fun isInPinBtn(swipe: View, ev: MotionEvent): Boolean {
        val btn = pinBtns[swipe] ?: return false
        if (btn.visibility != View.VISIBLE) return false
        val tx = btn.translationX
        val x = ev.x
        val y = ev.y
        return x >= btn.left + tx && x <= btn.right + tx &&
            y >= btn.top && y <= btn.bottom
    }

    /**
     * Row times in the order of the last reordered cursor; replaced whole on each reorder.
     */
    @Volatile
    private var rowTimes: List<Long> = ArrayList()

    /**
     * Content JSON by row time from the last reordered cursor; replaced whole, never merged.
     */
    @Volatile
    private var jsonByTime: Map<Long, String> = HashMap()

    /**
     * Looks ids up by name in the resources of IME_PACKAGE; 0 when there is no context or the name
     * is unknown.
     */
    private fun phraseIdOf(name: String): Int {
        phraseIdCache[name]?.let { return it }
        val id = try {
            val ctx = ctxOf()
            if (ctx != null) {
                ctx.packageManager.getResourcesForApplication(IME_PACKAGE)
                    .getIdentifier(name, "id", IME_PACKAGE)
            } else {
                0
            }
        } catch (_: Throwable) {
            0
        }
        phraseIdCache[name] = id
        return id
    }

    /**
     * Returns null without searching when the id is unknown, because an id of 0 matches nothing.
     */
    private fun findViewByPhraseId(container: View, name: String): View? {
        val id = phraseIdOf(name)
        if (id == 0) return null
        return container.findViewById(id)
    }

    private fun findText(container: View, name: String): TextView? {
        return findViewByPhraseId(container, name) as? TextView
    }

    /**
     * Indents two spaces per level, shows the resource name or a hex id, and cuts texts at 40
     * characters. An exception stops the rest of that node's output and is noted inline.
     */
    private fun dumpTree(v: View, sb: StringBuilder, depth: Int) {
        try {
            sb.append('\n')
            for (i in 0 until depth) sb.append(' ')
            sb.append(v.javaClass.simpleName)
            val idv = v.id
            if (idv != View.NO_ID) {
                val name = try {
                    v.resources.getResourceName(idv)
                } catch (_: Throwable) {
                    null
                }
                sb.append(" id=").append(name ?: Integer.toHexString(idv))
            }
            sb.append(" vis=").append(v.visibility)
            if (v is TextView) {
                val t = v.text
                if (t != null) {
                    var s = t.toString()
                    sb.append(" text=\"")
                    if (s.length > 40) s = s.substring(0, 40) + "…"
                    sb.append(s).append('"')
                }
            }
            if (v is ViewGroup) {
                for (i in 0 until v.childCount) {
                    dumpTree(v.getChildAt(i), sb, depth + 2)
                }
            }
        } catch (e: Throwable) {
            sb.append(" <dump failed: ").append(e).append('>')
        }
    }

    private fun dumpTreeOnce(item: View?) {
        // At most three trees are logged per process, from the first three binds.
        if (treeDumps >= 3 || item == null) return
        treeDumps++
        val sb = StringBuilder("bind tree #").append(treeDumps).append(':')
        dumpTree(item, sb, 0)
        log(sb.toString())
    }

    /**
     * Returns 0 when the layout params carry no margins.
     */
    private fun marginTopOf(tv: TextView?): Int {
        val lp = tv?.layoutParams
        return if (lp is ViewGroup.MarginLayoutParams) lp.topMargin else 0
    }

    /**
     * Overwrites the file with the time on the first line and the JSON after it; loadPinIfNeeded
     * reads the same layout back. A failed write is only logged, and the in-memory pin stays set.
     */
    private fun persistPin(ctx: Context?, time: Long, json: String) {
        ctx ?: return
        var w: java.io.FileWriter? = null
        try {
            val f = java.io.File(ctx.filesDir, PIN_FILE)
            w = java.io.FileWriter(f)
            w.write(time.toString())
            w.write("\n")
            w.write(json)
            w.flush()
        } catch (e: Throwable) {
            log("persistPin failed - $e")
        } finally {
            try {
                w?.close()
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * Memory is cleared first, so the pin is gone even when there is no context and the file
     * cannot be deleted.
     */
    private fun clearPinState(ctx: Context?) {
        pinnedRowTime = 0L
        pinnedJson = null
        try {
            if (ctx != null) java.io.File(ctx.filesDir, PIN_FILE).delete()
        } catch (_: Throwable) {
        }
    }

    /**
     * pinLoaded is set before the read, so a missing, empty or unreadable file is never read again
     * in this process. The lines after the first are joined back with newlines. The pin is taken
     * only when the time is non-zero and the JSON is longer than 2 characters; a non-numeric first
     * line throws and is logged.
     */
    private fun loadPinIfNeeded(ctx: Context?) {
        if (pinLoaded || ctx == null) return
        pinLoaded = true
        var r: java.io.BufferedReader? = null
        try {
            val f = java.io.File(ctx.filesDir, PIN_FILE)
            if (!f.exists()) return
            r = java.io.BufferedReader(java.io.FileReader(f))
            val first = r.readLine() ?: return
            val sb = StringBuilder()
            var line: String? = r.readLine()
            while (line != null) {
                if (sb.isNotEmpty()) sb.append('\n')
                sb.append(line)
                line = r.readLine()
            }
            val t = first.trim().toLong()
            val json = sb.toString()
            if (t != 0L && json.length > 2) {
                pinnedRowTime = t
                pinnedJson = json
                log("pin restored from disk: time=$t")
            }
        } catch (e: Throwable) {
            log("loadPinIfNeeded failed - $e")
        } finally {
            try {
                r?.close()
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * Sends the stored entry back through the host's save method as a one-element JSON array under
     * the key jsonArray; for example, {"time":5} is sent as [{"time":5}]. The panel is refreshed
     * only when the save call did not throw.
     */
    private fun restorePinnedAfterClear(uri: Uri?) {
        val t = pinnedRowTime
        val json = pinnedJson
        if (t == 0L || json == null || json.isEmpty()) return
        val resolver = resolverOf()
        if (resolver == null || uri == null) {
            log("restore skipped: no resolver/uri")
            return
        }
        try {
            val b = android.os.Bundle()
            b.putString("jsonArray", "[$json]")
            resolver.call(uri, METHOD_SAVE, null, b)
            log("pin restored after clear: time=$t")
        } catch (e: Throwable) {
            log("restore after clear failed - $e")
            return
        }
        refreshPanel()
    }

    /**
     * Both a context and the popup are needed; the rebuild is posted to the main looper because it
     * touches the host's views.
     */
    private fun refreshPanel() {
        val ctx = ctxOf()
        val popup = popupOf()
        if (ctx == null || popup == null) {
            log("refresh skipped: no panel context")
            return
        }
        android.os.Handler(android.os.Looper.getMainLooper())
            .post { refreshPopupPanel(ctx, popup) }
    }

    /**
     * Rebuilds the panel the way the host does: the static getClipboardData gives raw data,
     * buildRecyclerViewDisplayList turns it into the display list, and setClipboardList hands that
     * to the adapter, where the hook recaptures it. The popup's current list and empty state are
     * then synced, with a fallback to the raw data. Finally the list scrolls to the top so the
     * pinned first row is visible.
     */
    private fun refreshPopupPanel(ctx: Context, popup: PopupWindow) {
        try {
            val cl = clOf() ?: return
            val mgr = Reflect.findClass(CLIPBOARD_MANAGER, cl)
            val data = Reflect.callStaticMethod(mgr, "getClipboardData", ctx)
            if (data !is List<*>) {
                log("refresh: getClipboardData returned non-list")
                return
            }
            val adapter = adapterOf()
            if (adapter == null) {
                log("refresh: adapter not captured yet")
                return
            }
            val display = Reflect.callStaticMethod(mgr, "buildRecyclerViewDisplayList", data)
            Reflect.callMethod(adapter, "setClipboardList", display)

            try {
                Reflect.setField(popup, "mCurrentImeClipboardList", display)
            } catch (_: Throwable) {
            }
            try {
                Reflect.callMethod(popup, "maybeChangeEmptyViewAndClearButtonState", display)
            } catch (_: Throwable) {
                try {
                    Reflect.callMethod(popup, "maybeChangeEmptyViewAndClearButtonState", data)
                } catch (_: Throwable) {
                }
            }

            val rv = popup.contentView?.let { findRecyclerView(it) }
            if (rv is View) {
                // a RecyclerView scrolls its children, so its own scrollY stays 0
                val y = Reflect.callMethod(rv, "computeVerticalScrollOffset") as Int
                // Scrolling by the negative offset lands at the very top; for example, an offset
                // of 420 gives scrollBy(0, -420).
                if (y > 0) {
                    rv.scrollBy(0, -y)
                    log("rv scrolled to top, was y=$y")
                }
            }
            log("panel refreshed after pin change")
        } catch (e: Throwable) {
            log("refresh failed - $e")
        }
    }

    /**
     * Removing the saved entry means the paddings are restored once per marking; without an entry
     * it returns false and changes nothing.
     */
    private fun restoreContentPadding(
        item: View,
        headerTextView: TextView?,
        titleTextView: TextView?
    ): Boolean {
        val saved = synchronized(savedPadding) { savedPadding.remove(item) } ?: return false
        setContentPadding(headerTextView, saved[0], saved[1])
        setContentPadding(titleTextView, saved[2], saved[3])
        log("content padding restored: top=${saved[0]}/${saved[1]} bottom=${saved[2]}/${saved[3]}")
        return true
    }

    /**
     * Keeps left and right padding. Negative values are ignored, and unchanged values skip the
     * setPadding call.
     */
    private fun setContentPadding(tv: TextView?, top: Int, bot: Int) {
        if (tv == null || top < 0 || bot < 0) return
        if (tv.paddingTop == top && tv.paddingBottom == bot) return
        tv.setPadding(tv.paddingLeft, top, tv.paddingRight, bot)
    }

    private fun hasText(tv: TextView?): Boolean {
        val t = tv?.text
        return t != null && t.isNotEmpty()
    }

    /**
     * Content top padding taken from the first row seen with a visible source label; it gives a
     * pinned row with a new header the same spacing.
     */
    private var cloudContentPadT = 0

    private var cloudContentPadB = 0

    /**
     * Set once a padding pair has been captured, so later rows never overwrite it.
     */
    private var cloudContentPadCaptured = false

    /**
     * Runs on every bind, so all marks are removed first and then re-applied only to the pinned
     * row. A row whose source label is visible gets the mark appended to that label. A pinned row
     * without one gets the tip box shown with the mark as its text. Failing both, the mark goes on
     * the first visible content text. Rows without a visible label first get back any padding
     * saved when this view last showed the pinned header.
     */
    private fun markPinnedSource(item: View, rowTime: Long) {
        try {
            val pinned = rowTime != 0L && rowTime == pinnedRowTime
            val tipBox = findViewByPhraseId(item, ID_TIP_BOX)
            val tipIcon = findViewByPhraseId(item, ID_TIP_ICON)
            val tip = findText(item, ID_TIP_TEXT)
            val top = findText(item, ID_TEXT_TOP)
            val bot = findText(item, ID_TEXT_BOTTOM)

            // Views are recycled, so any of these texts may still carry the mark from the row they
            // showed before.
            stripMark(tip)
            stripMark(top)
            stripMark(bot)

            val cloud = tip != null && effectivelyVisible(tip)

            if (PIN_DIAG) {
                item.post { logPinDiag(pinned, cloud, item, tipBox, tip, top, bot) }
            }

            // The pinned-header case hides this icon, so a recycled view showing a source label
            // needs it made visible again.
            if (cloud) {
                tipIcon?.visibility = View.VISIBLE
            }
            // capture the source label's style once
            if (cloud && srcLabelSizePx <= 0f) {
                val p = tip?.textSize ?: 0f
                if (p > 0f) {
                    srcLabelSizePx = p
                    srcLabelColor = tip?.currentTextColor ?: -1
                    log("captured source-label style: sizePx=$p color=${Integer.toHexString(srcLabelColor)}")
                }
            }
            // capture the content padding of a row that shows the source label, once
            if (cloud && !cloudContentPadCaptured) {
                val cand = when { hasText(top) -> top; hasText(bot) -> bot; else -> null }
                if (cand != null) {
                    cloudContentPadT = cand.paddingTop
                    cloudContentPadB = cand.paddingBottom
                    cloudContentPadCaptured = true
                    log("captured cloud content padding: t=$cloudContentPadT b=$cloudContentPadB")
                }
            }

            var restored = false

            if (!cloud) restored = restoreContentPadding(item, top, bot)

            if (pinned) {
                if (cloud) {
                    // the row already shows a source label: append the mark to it
                    if (srcLabelSizePx > 0f) {
                        // tip is non-null here, because cloud is true only when tip exists and is
                        // visible.
                        tip!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, srcLabelSizePx)
                        tip.setTextColor(srcLabelColor)
                    }
                    appendMark(tip)
                    log("pinned source marked: tip time=$rowTime" + (if (restored) " restored" else ""))
                    return
                }
                if (tipBox != null && tip != null) {
                    // show the tip box with the mark as its only text
                    tipIcon?.visibility = View.GONE
                    // The mark replaces whatever text the tip had, so the header shows only the
                    // mark.
                    tip.text = PIN_MARK
                    val p = srcLabelSizePx
                    if (p > 0f) {
                        tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, p)
                        tip.setTextColor(srcLabelColor)
                    }
                    tipBox.visibility = View.VISIBLE
                    // save the content padding for the next rebind, then use the captured one
                    val saved = intArrayOf(
                        top?.paddingTop ?: 0, top?.paddingBottom ?: 0,
                        bot?.paddingTop ?: 0, bot?.paddingBottom ?: 0
                    )
                    // Both content texts take the spacing of a labelled row, so the added header
                    // does not crowd them.
                    setContentPadding(top, cloudContentPadT, cloudContentPadB)
                    setContentPadding(bot, cloudContentPadT, cloudContentPadB)
                    synchronized(savedPadding) { savedPadding[item] = saved }
                    log("pinned source marked: header time=$rowTime contentPad=$cloudContentPadT/$cloudContentPadB markSizePx=${if (srcLabelSizePx > 0f) srcLabelSizePx else -1f}")
                    return
                }
                // fallback: append the mark to a visible content text
                when {
                    effectivelyVisible(top) -> {
                        appendMark(top)
                        log("pinned source marked: top time=$rowTime")
                    }

                    effectivelyVisible(bot) -> {
                        appendMark(bot)
                        log("pinned source marked: bottom time=$rowTime")
                    }
                }
            }
        } catch (e: Throwable) {
            log("mark pinned source failed - $e")
        }
    }

    /**
     * Text size in pixels of the first visible source label; 0 means not captured yet, and then
     * label sizes are left alone.
     */
    private var srcLabelSizePx = 0f

    /**
     * Text color of that same label; it is applied only after a size has been captured.
     */
    private var srcLabelColor = 0xFFFFFFFF.toInt()

    /**
     * Idempotent: text already ending with the mark stays as it is, so repeated binds never stack
     * marks.
     */
    private fun appendMark(tv: TextView?) {
        tv ?: return
        val cur = tv.text?.toString() ?: ""
        if (!cur.endsWith(PIN_MARK)) tv.text = cur + PIN_MARK
    }

    /**
     * Removes only one trailing mark; a null text is left alone.
     */
    private fun stripMark(tv: TextView?) {
        tv ?: return
        val s = tv.text?.toString() ?: return
        if (s.endsWith(PIN_MARK)) tv.text = s.substring(0, s.length - PIN_MARK.length)
    }

    /**
     * Caches the RecyclerView class per class loader. Loaders that cannot load it are not cached,
     * so they are tried again on the next check.
     */
    private val recyclerViewClasses = java.util.concurrent.ConcurrentHashMap<ClassLoader?, Class<*>>()

    private fun isRecyclerView(v: Any?): Boolean {
        if (v == null) return false
        val cl = v.javaClass.classLoader
        var rvClass = recyclerViewClasses[cl]
        if (rvClass == null) {
            rvClass = try {
                Class.forName(RECYCLER_VIEW, false, cl)
            } catch (_: Throwable) {
                return false
            }
            recyclerViewClasses[cl] = rvClass
        }
        return rvClass.isInstance(v)
    }

    /**
     * Depth-first search that returns the first RecyclerView found, the root included.
     */
    private fun findRecyclerView(root: View?): Any? {
        if (root == null) return null
        if (isRecyclerView(root)) return root
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) {
                findRecyclerView(root.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    /**
     * Looks at most three levels below the item for a view whose class name is exactly the host's
     * swipe layout.
     */
    private fun findSwipeReveal(v: View?, depth: Int): Any? {
        if (v == null || depth > 3) return null
        if (SWIPE_REVEAL == v.javaClass.name) return v
        if (v is ViewGroup) {
            for (i in 0 until v.childCount) {
                findSwipeReveal(v.getChildAt(i), depth + 1)?.let { return it }
            }
        }
        return null
    }

    /**
     * Matches the three fixed source-label prefixes at the start of the text.
     */
    private fun isSourceLabel(s: CharSequence?): Boolean {
        if (s == null) return false
        val t = s.toString()
        return t.startsWith("来自我的电脑") || t.startsWith("来自我的手机") ||
            t.startsWith("来自我的平板")
    }

    /**
     * Depth-first; only TextViews are tested, and the first whose text starts with a source prefix
     * is returned.
     */
    private fun findSourceLabel(v: View): TextView? {
        if (v is TextView) return if (isSourceLabel(v.text)) v else null
        if (v is ViewGroup) {
            for (i in 0 until v.childCount) {
                findSourceLabel(v.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    /**
     * Does nothing unless the host's door is open. It then calls the host layout's own close with
     * false and logs the main view's left before and after.
     */
    private fun neutralizeSystemDoor(swipe: Any, main: View?) {
        if (!systemDoorOpen(swipe, main)) return
        val before = main?.left ?: 0
        val closed = closedLeftOf(swipe)
        try {
            Reflect.callMethod(swipe, "close", false)
            log("system delete door neutralized (left $before -> ${main?.left ?: 0}, closedLeft=$closed)")
        } catch (e: Throwable) {
            log("WARN: neutralizeSystemDoor - $e")
        }
    }

    /**
     * Clears the record only when it points at this layout, so closing one door cannot forget
     * another that is open.
     */
    private fun clearPinDoorOpen(swipe: Any) {
        if (openSwipeRef.get() === swipe) {
            openSwipeRef = WeakReference(null)
        }
    }

    /**
     * A recycled item may still carry the previous row's open door. It counts as dirty when its
     * gesture mode is not none, the main view is shifted more than 1 px or the host door is open,
     * or the pin button is visible. It is then snapped shut without animation.
     */
    private fun resetPinDoorIfNeeded(item: View) {
        val swipe = findSwipeReveal(item, 0) ?: return
        val st = gestureStates[swipe]
        val main = mainViewOf(swipe)
        val btn = pinBtns[swipe]
        val dirty = (st != null && st.mode != MODE_NONE) ||
            (main != null && (main.translationX > 1f || systemDoorOpen(swipe, main))) ||
            (btn != null && btn.visibility == View.VISIBLE)
        if (!dirty) return
        clearPinDoorOpen(swipe)
        st?.let {
            it.mode = MODE_NONE
            it.declined = false
        }
        if (main != null) {
            main.animate().cancel()
            main.translationX = 0f
            neutralizeSystemDoor(swipe, main)
        }
        showPinBtn(swipe, false)
        log("pin door reset on rebind")
    }

    /**
     * Only one pin door may be open: the previously open layout gets its state reset, its door
     * animated closed and its host door closed as well.
     */
    private fun closeOtherPinDoors(swipe: Any) {
        val open = openSwipeRef.get() ?: return
        if (open === swipe) return
        gestureStates[open]?.let {
            it.mode = MODE_NONE
            it.declined = false
        }
        val main = mainViewOf(open)
        closePinDoor(open, main, pinDoorWidth(open as View))
        neutralizeSystemDoor(open, main)
        log("other pin door auto-closed (single-open policy)")
    }

    /**
     * Consumes the move by returning TRUE without calling the host. The main view's offset is
     * clamped to the range 0 to the door width. For example, with width 228: while opening, dx 100
     * gives 100 and dx 300 gives 228; while open, dx -50 gives 178. The disallow request keeps the
     * parent list from taking the drag.
     */
    private fun dragPinDoor(
        swipe: View, main: View?, st: GestureState, bw: Float, dx: Float
    ): Any {
        closeOtherPinDoors(swipe)
        markPinDoorOpen(swipe)
        neutralizeSystemDoor(swipe, main)
        swipe.parent?.requestDisallowInterceptTouchEvent(true)
        val left = maxOf(0f, minOf(bw, if (st.mode == MODE_PIN_OPEN) dx + bw else dx))
        main?.translationX = left
        syncPinBtn(swipe, bw, left)
        return java.lang.Boolean.TRUE
    }

    /**
     * Compares the row's resolved time with the pinned time; a lookup that throws counts as not
     * pinned.
     */
    private fun isRowPinned(swipe: Any): Boolean {
        if (pinnedRowTime == 0L) return false
        return try {
            timeOfRow(swipe) == pinnedRowTime
        } catch (_: Throwable) {
            false
        }
    }

    /**
     * Hooks onLayout(boolean, int, int, int, int) on the swipe layout class.
     */
    private fun hookOnLayout(c: Class<*>): Boolean {
        return try {
            val intType = Int::class.javaPrimitiveType!!
            val m = Reflect.findMethod(
                c, "onLayout", Boolean::class.javaPrimitiveType!!, intType, intType,
                intType, intType
            )
            XposedInit.hook(m) { chain -> interceptOnLayout(chain) }
            log("OK: hooked SwipeRevealLayout.onLayout")
            true
        } catch (e: Throwable) {
            log("WARN: onLayout hook - $e")
            false
        }
    }

    /**
     * After the host lays out its children, the button is placed again, but only while it is still
     * a child of this layout.
     */
    private fun interceptOnLayout(chain: XposedInterface.Chain): Any? {
        val result = chain.proceed()
        try {
            val swipe = chain.getThisObject()
            pinBtns[swipe]?.let { btn ->
                if (btn.parent === swipe) {
                    layoutPinBtn(swipe!!, btn)
                }
            }
        } catch (e: Throwable) {
            log("pin btn layout failed - $e")
        }
        return result
    }

    /**
     * Both touch methods go through the same interceptTouch, which shares one GestureState per
     * layout.
     */
    private fun hookTouch(c: Class<*>, name: String, vararg sig: Class<*>): Boolean {
        return try {
            val m = Reflect.findMethod(c, name, *sig)
            XposedInit.hook(m) { chain -> interceptTouch(chain) }
            true
        } catch (e: Throwable) {
            log("WARN: $name hook - $e")
            false
        }
    }

    /**
     * Runs a small state machine over each gesture. Returning TRUE without proceeding consumes the
     * event, so the host never sees it; calling chain.proceed hands the event to the host
     * unchanged. Missing receivers and non-MotionEvent arguments pass straight through.
     */
    private fun interceptTouch(chain: XposedInterface.Chain): Any? {
        val swipe = chain.getThisObject() ?: return chain.proceed()
        val event = chain.getArg(0) as? MotionEvent ?: return chain.proceed()
        val root = swipe as View
        val st = stateOf(swipe)
        val main = mainViewOf(swipe)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Down is always passed on to the host after state has been reset.
                st.downX = event.x
                st.downY = event.y
                st.declined = false
                root.parent?.requestDisallowInterceptTouchEvent(false)
                val btn = pinBtns[swipe]
                // Stale means not in the pin-open mode while the main view is shifted right by
                // more than 1 px or the button is visible.
                val stalePinOpen = st.mode != MODE_PIN_OPEN &&
                    (main != null && main.translationX > 1f) ||
                    (st.mode != MODE_PIN_OPEN && btn != null && btn.visibility == View.VISIBLE)
                // Also cleared: an opening gesture that never got its up or cancel, and a pin door
                // left open while the host's door opened too.
                if (st.mode == MODE_OPENING ||
                    (st.mode == MODE_PIN_OPEN && systemDoorOpen(swipe, main)) ||
                    stalePinOpen
                ) {
                    neutralizeSystemDoor(swipe, main)
                    clearPinDoorOpen(swipe)
                    st.mode = MODE_NONE
                    st.declined = false
                    if (main != null) {
                        main.animate().cancel()
                        main.translationX = 0f
                    }
                    showPinBtn(swipe, false)
                    log("stale pin door cleared at down")
                }
                return chain.proceed()
            }

            MotionEvent.ACTION_MOVE -> {
                // Once declined, the rest of the gesture belongs to the host.
                if (st.declined) return chain.proceed()
                val bw = pinDoorWidth(root)
                val dx = event.x - st.downX
                val slop = slopOf(root)
                val adx = abs(dx)
                if (st.mode == MODE_PIN_OPEN) {
                    val ady = abs(event.y - st.downY)
                    // a mostly horizontal drag to the left moves the open door back
                    val leftDrag = dx < -0.5f && adx >= ady
                    // While open, a leftward drag moves the door at once, and any other drag moves
                    // it only past touch slop; smaller moves go to the host.
                    if (leftDrag || adx >= slop) {
                        return dragPinDoor(root, main, st, bw, dx)
                    }
                    return chain.proceed()
                }
                if (st.mode == MODE_OPENING) {
                    // An opening drag keeps following the finger with no slop check.
                    return dragPinDoor(root, main, st, bw, dx)
                }
                // Below touch slop the direction is not decided yet.
                if (adx < slop) return chain.proceed()
                // Leftward drags are left to the host, which uses that direction for its own door.
                if (dx < 0) {
                    st.declined = true
                    return chain.proceed()
                }
                // leave the gesture to the system delete door when it is open or being dragged
                if (systemDoorOpen(swipe, main) || (main != null && main.translationX < -1f)) {
                    st.declined = true
                    return chain.proceed()
                }
                // Only rows whose bound model is a clipboard item can open a pin door.
                if (!isClipboardRow(root)) {
                    st.declined = true
                    log("pin door skipped: non-clipboard row")
                    return chain.proceed()
                }
                st.mode = MODE_OPENING
                log("pin door opening: dx=$dx")
                showPinBtn(swipe, true)
                return dragPinDoor(root, main, st, bw, dx)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Releases the parent's intercept lock taken during the drag.
                root.parent?.requestDisallowInterceptTouchEvent(false)
                val prevMode = st.mode
                val up = event.actionMasked == MotionEvent.ACTION_UP
                val dx = event.x - st.downX
                st.declined = false
                // Gestures this code never claimed are passed to the host untouched.
                if (prevMode == MODE_NONE) return chain.proceed()
                neutralizeSystemDoor(swipe, main)
                val bw = pinDoorWidth(root)
                when (prevMode) {
                    MODE_OPENING -> {
                        // Opens only on an up with dx at least the touch slop; for example, slop
                        // 24 and dx 30 opens the door, and a cancel always closes it. When it
                        // opens, the main view slides one door width right and the button slides
                        // in to 0.
                        if (up && dx >= slopOf(root)) {
                            st.mode = MODE_PIN_OPEN
                            main?.animate()?.translationX(bw)?.setDuration(150)?.start()
                            showPinBtn(swipe, true)
                            pinBtns[swipe]?.let { btn ->
                                btn.animate().cancel()
                                btn.animate().translationX(0f).setDuration(150).start()
                            }
                            log("pin door opened (dx=$dx, bw=$bw)")
                        } else {
                            st.mode = MODE_NONE
                            closePinDoor(swipe, main, bw)
                        }
                        // The release is consumed so the host does not treat it as a click on the
                        // row.
                        return java.lang.Boolean.TRUE
                    }

                    else -> {
                        // This branch is the pin-open mode. An up inside the button toggles the
                        // pin and then closes the door.
                        if (up && isInPinBtn(root, event)) {
                            log("pin button clicked")
                            togglePinAt(swipe)
                            st.mode = MODE_NONE
                            closePinDoor(swipe, main, bw)
                            return java.lang.Boolean.TRUE
                        }
                        // released past half the door width: snap back fully open
                        val openPx = main?.translationX ?: 0f
                        // For example, with door width 228, an offset of 120 reaches the half-way
                        // point of 114 and springs open, while 100 closes. The mode stays
                        // pin-open.
                        if (up && openPx >= bw * 0.5f) {
                            main?.animate()?.translationX(bw)?.setDuration(150)?.start()
                            pinBtns[swipe]?.let { btn ->
                                btn.animate().cancel()
                                btn.animate().translationX(0f).setDuration(150).start()
                            }
                            return java.lang.Boolean.TRUE
                        }
                        // otherwise animate the door closed
                        st.mode = MODE_NONE
                        closePinDoor(swipe, main, bw)
                        return java.lang.Boolean.TRUE
                    }
                }
            }

            else -> return chain.proceed()
        }
    }

    /**
     * Records this layout as the single open door; closeOtherPinDoors reads it on the next drag.
     */
    private fun markPinDoorOpen(swipe: Any) {
        if (openSwipeRef.get() !== swipe) {
            openSwipeRef = WeakReference(swipe)
        }
    }

    /**
     * Needs both a recorded bind position and the captured display list; a position outside the
     * list counts as not a clipboard row.
     */
    private fun isClipboardRow(item: View): Boolean {
        val pos = positionOf(item) ?: return false
        val list = displayListRef.get() ?: return false
        if (pos < 0 || pos >= list.size) return false
        return isClipboardModel(list[pos])
    }

    /**
     * Checks the item's own class name, then the class names of common wrapper fields, for the
     * substring Clipboard.
     */
    private fun isClipboardModel(item: Any?): Boolean {
        item ?: return false
        if (item.javaClass.name.contains("Clipboard")) return true
        val holders = arrayOf("model", "mModel", "clipboardContentModel", "mClipboardContentModel", "data", "mData")
        for (fname in holders) {
            val inner = try {
                Reflect.getField(item, fname)
            } catch (_: Throwable) {
                null
            } ?: continue
            if (inner.javaClass.name.contains("Clipboard")) return true
        }
        return false
    }

    /**
     * Walks up at most six levels, because the recorded key is the holder's item view, which can
     * be an ancestor of the given view.
     */
    private fun positionOf(item: View): Int? {
        var v: View? = item
        repeat(6) {
            val v1 = v ?: return null
            synchronized(bindPositions) { bindPositions[v1] }?.let { return it }
            v = v1.parent as? View
        }
        return null
    }

    /**
     * The display list is tried first. A zero time or a position outside it falls back to the
     * reorder snapshot; 0 when neither has it.
     */
    private fun rowTimeAt(pos: Int): Long {
        val list = displayListRef.get()
        if (list != null && pos >= 0 && pos < list.size) {
            val t = timeOfItem(list[pos])
            if (t != 0L) return t
        }
        val times = rowTimes
        if (pos >= 0 && pos < times.size) return times[pos]
        return 0L
    }

    private fun timeOfRow(swipe: Any): Long {
        return try {
            var item: View? = swipe as View
            var bindPos: Int? = null
            for (i in 0 until 6) {
                val v = item ?: break
                // Same six-level upward walk as positionOf.
                bindPos = synchronized(bindPositions) { bindPositions[v] }
                if (bindPos != null) break
                item = v.parent as? View
            }
            val pos = bindPos ?: run {
                log("timeOfRow: no bind map entry for swipe view, ancestors scanned, mapSize=${bindPositions.size}")
                return 0L
            }
            // prefer the live display list
            val fresh = CrossDeviceClipboardHook.currentDisplayItemFresh(pos)
            // A zero time from this source is treated as unknown, and the next source is tried.
            if (fresh != null) {
                val t = timeOfItem(fresh)
                if (t != 0L) return t
            }
            // next the list the adapter was given, cloud rows included; failing that,
            // fall back to the times captured when the query was reordered
            val times = rowTimes
            // The fallback chain ends here; a 0 result makes togglePinAt refuse the toggle.
            val t = rowTimeAt(pos)
            if (t != 0L) return t
            log("timeOfRow: pos=$pos beyond snapshot size=${times.size}")
            0L
        } catch (e: Throwable) {
            log("timeOfRow failed - $e")
            0L
        }
    }

    /**
     * Tries, in order, a time field, a getTime method, the same two on common wrapper fields
     * together with parsing each wrapper's text, and finally parsing the item's own text. A cast
     * to Long that fails moves on to the next attempt. Returns 0 when nothing yields a time and
     * logs the item's text cut to 240 characters.
     */
    private fun timeOfItem(item: Any?): Long {
        item ?: return 0L
        val cls = item.javaClass.name
        try {
            return Reflect.getField(item, "time") as Long
        } catch (_: Throwable) {
        }
        try {
            return Reflect.callMethod(item, "getTime") as Long
        } catch (_: Throwable) {
        }
        val fields = arrayOf("model", "mModel", "clipboardContentModel", "mClipboardContentModel", "data", "mData")
        for (fname in fields) {
            val inner = try {
                Reflect.getField(item, fname)
            } catch (_: Throwable) {
                null
            } ?: continue
            try {
                return Reflect.getField(inner, "time") as Long
            } catch (_: Throwable) {
            }
            try {
                return Reflect.callMethod(inner, "getTime") as Long
            } catch (_: Throwable) {
            }
            try {
                val t = extractTime(inner.toString())
                if (t != 0L) return t
            } catch (_: Throwable) {
            }
        }
        // last resort: parse the item's own toString
        try {
            val t = extractTime(item.toString())
            if (t != 0L) {
                log("timeOfItem: time from toString fallback")
                return t
            }
        } catch (_: Throwable) {
        }
        val ts = try {
            item.toString()
        } catch (_: Throwable) {
            "<toString failed>"
        }
        log("timeOfItem: unresolved for $cls -> ${if (ts.length > 240) ts.substring(0, 240) + "…" else ts}")
        return 0L
    }

    /**
     * Reads the first "time" key, skips spaces after its colon and parses the digits that follow.
     * For example, {"id":1,"time": 12345,"x":2} gives 12345. A quoted or negative value gives 0,
     * as does a digit run too long for a Long, whose parse error is caught.
     */
    private fun extractTime(json: String?): Long {
        if (json == null) return 0L
        return try {
            val key = "\"time\""
            val ki = json.indexOf(key)
            if (ki < 0) return 0L
            val ci = json.indexOf(':', ki)
            if (ci < 0) return 0L
            var s = ci + 1
            while (s < json.length && json[s] == ' ') s++
            var e = s
            while (e < json.length && json[e].isDigit()) e++
            if (e == s) 0L else json.substring(s, e).toLong()
        } catch (_: Throwable) {
            0L
        }
    }

    /**
     * Tapping the pinned row unpins it. Tapping any other row replaces the pin, which needs that
     * row's JSON from the last reorder. Only one row is pinned at a time. The panel is rebuilt
     * only after the state has actually changed.
     */
    private fun togglePinAt(swipe: Any) {
        val rowTime = timeOfRow(swipe)
        if (rowTime == 0L) {
            log("toggle pin: row time unresolved (swipe=${swipe.javaClass.name})")
            return
        }
        val ctx = ctxOf()
        if (pinnedRowTime == rowTime) {
            clearPinState(ctx)
            log("pin cancelled: time=$rowTime")
        } else {
            val json = jsonByTime[rowTime]
            if (json.isNullOrEmpty()) {
                log("toggle pin: no json snapshot for time=$rowTime (snapshot keys=${jsonByTime.size})")
                return
            }
            pinnedRowTime = rowTime
            pinnedJson = json
            persistPin(ctx, rowTime, json)
            log("pinned: time=$rowTime")
        }
        refreshPanel()
    }

    private fun ctxOf(): Context? {
        try {
            // The process's Application comes from ActivityThread.currentApplication through
            // reflection; when that fails or gives null, the panel's content context is used.
            val app = atCurrentApp?.invoke(null) as? Context
            if (app != null) return app
        } catch (_: Throwable) {
        }
        return imeCtxRef.get()
    }

    private fun resolverOf(): ContentResolver? = ctxOf()?.contentResolver

    /**
     * Resolved once when the object is created; null if the class cannot be loaded.
     */
    private val atClass: Class<*>? =
        try {
            Class.forName("android.app.ActivityThread")
        } catch (_: Throwable) {
            null
        }

    /**
     * Null when the class or the method is missing, in which case ctxOf relies on the panel
     * context alone.
     */
    private val atCurrentApp: Method? = atClass?.let {
        try {
            it.getMethod("currentApplication")
        } catch (_: Throwable) {
            null
        }
    }

    @Volatile
    private var defaultCl: ClassLoader? = null
    /**
     * Exposed as a plain field to code outside this object.
     */
    @JvmField @Volatile internal var gestureHooked = false
    @Volatile
    private var initDone = false
    @Volatile
    private var hostPkg: String? = null

    /**
     * Pinned entry JSON, held together with pinnedRowTime; restorePinnedAfterClear needs both.
     */
    @Volatile
    private var pinnedJson: String? = null
    /**
     * 0 means nothing is pinned; the other pin code treats 0 as no pin.
     */
    @Volatile private var pinnedRowTime = 0L
    /**
     * Set on the first load attempt so the file is read at most once per process.
     */
    @Volatile
    private var pinLoaded = false

    /**
     * Class loader of the panel popup, taken from the first detected panel.
     */
    @Volatile
    private var panelCl: ClassLoader? = null

    /**
     * Falls back to the default loader until the panel has been seen.
     */
    private fun clOf(): ClassLoader? = panelCl ?: defaultCl

    /**
     * The one swipe layout whose pin door is currently open, held weakly.
     */
    private var openSwipeRef =
        WeakReference<Any>(null)

    private var rectMainCloseField: java.lang.reflect.Field? = null

    @Volatile
    private var rectFieldTried = false

    /**
     * Number of row trees logged so far; dumpTreeOnce stops at 3.
     */
    private var treeDumps = 0

    /**
     * Button size in dp; pinBtnOf and layoutPinBtn both scale it the same way.
     */
    private const val PIN_BTN_DP = 58f
    private const val PIN_BTN_MARGIN_DP = 18f
    /**
     * Width in dp of the pin door, the distance the main view slides right when the door is fully
     * open.
     */
    private const val PIN_DOOR_BASE_DP = 76f
    private const val PIN_ICON_PAD_DP = 17f

    /**
     * A gesture goes from none to opening on a rightward drag past touch slop, then to pin-open on
     * release, and back to none when the door closes.
     */
    private const val MODE_NONE = 0
    private const val MODE_OPENING = 1
    private const val MODE_PIN_OPEN = 2

    private const val SWIPE_REVEAL = "com.miui.inputmethod.SwipeRevealLayout"
    private const val PHRASE_POPUP = "com.miui.inputmethod.InputMethodClipboardPhrasePopupView"
    private const val POPUP_WINDOW = "android.widget.PopupWindow"

    /**
     * Nested class of ContextImpl, hence the dollar sign in the binary name.
     */
    private const val ACR = "android.app.ContextImpl\$ApplicationContentResolver"
    /**
     * Compared with the method argument of provider calls to spot a clear.
     */
    private const val METHOD_CLEAR = "clearClipboardDataMethod"
    private const val METHOD_SAVE = "saveClipboardCipherText"
    /**
     * Matched as a substring of query URIs to pick out list queries.
     */
    private const val URI_LIST = "getClipboardList"
    /**
     * The column whose JSON carries each row's time.
     */
    private const val COL_CONTENT = "phrase_content"

    /**
     * Host view ids, resolved by name at runtime through phraseIdOf.
     */
    private const val ID_TIP_BOX = "clipboard_across_devices_tip"
    private const val ID_TIP_TEXT = "clipboard_across_devices_tip_text"
    private const val ID_TIP_ICON = "clipboard_across_devices_tip_image"

    private const val ID_TEXT_TOP = "clipboard_text_item_top"
    private const val ID_TEXT_BOTTOM = "clipboard_text_item_bottom"

    private const val RECYCLER_VIEW = "androidx.recyclerview.widget.RecyclerView"
    private const val CLIPBOARD_MANAGER = "com.miui.inputmethod.MiuiClipboardManager"
    /**
     * Stored in the files directory of the context given by ctxOf.
     */
    private const val PIN_FILE = "syleto_pin.txt"
    /**
     * Suffix appended to a pinned row's label or text; appendMark and stripMark match it at the
     * end of the text.
     */
    private const val PIN_MARK = "（已置顶）"

    /**
     * When true, every mark update posts a diagnostic log of the row's views.
     */
    private const val PIN_DIAG = false
}
