package com.syleto

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.syleto.BlocklistHub.ACTION_BLOCKLIST_UPDATE
import com.syleto.BlocklistHub.KEY_BLOCKLIST
import com.syleto.BlocklistHub.KEY_HUB_STATUS

import io.github.libxposed.api.XposedInterface
import io.github.libxposed.api.XposedModuleInterface

import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap

import kotlin.math.abs

import org.json.JSONArray
import org.json.JSONObject

/**
 * Merges cross-device (cloud) clipboard rows into the MIUI input method clipboard panel,
 * keeps deleted rows blocked across reloads and filters the panel by item category.
 */
object CrossDeviceClipboardHook {

    /**
     * Prefix put in front of every log line written through log().
     */
    private const val TAG = "[CrossDevice]"

    private const val MIUI_CLIPBOARD_MANAGER = "com.miui.inputmethod.MiuiClipboardManager"

    /**
     * Compared with the exact runtime class name of each shown popup in isOurPanel, so a subclass
     * of the panel does not match.
     */
    private const val PHRASE_POPUP = "com.miui.inputmethod.InputMethodClipboardPhrasePopupView"
    /**
     * Class whose delete, saved-file delete and clear-confirm methods ensurePanelClassHooks looks
     * up among its declared methods.
     */
    private const val CLIP_POPUP_VIEW = "com.miui.inputmethod.InputMethodClipboardPhrasePopupView"
    /**
     * Union of every display list built while grouping is on, deduplicated by entryKey.
     * cycleGroupCategory tallies categories from it, and restoreMissingRows takes rows back from
     * it. markDeletedEntry prunes it, and clearRestoreCaches resets it to null.
     */
    @Volatile private var masterList: MutableList<Any?>? = null

    /**
     * Last cloud rows taken from getCrossDeviceClipboardData, as a private copy, capped at
     * MAX_CLIP_LIST unless count-unlock is on. It is null after a full clear, and markDeletedEntry
     * replaces it with a filtered copy.
     */
    @Volatile private var cloudCache: List<Any?>? = null
    /**
     * Selected category, one of the CAT_ constants. CAT_ALL means no filtering, and every
     * position-remapping hook then passes calls through unchanged.
     */
    @Volatile private var activeCat: Int = 0

    internal fun log(s: String) = XposedInit.log("$TAG $s")

    private const val POPUP_WINDOW = "android.widget.PopupWindow"
    private const val CLIP_ADAPTER = "com.miui.inputmethod.InputMethodClipboardAdapter"
    /**
     * Private file holding the remembered category as decimal text. Only saveGroupPref writes it,
     * and only loadGroupPref and the log helper read it.
     */
    private const val GROUP_FILE = "syleto_group_v2.txt"
    /**
     * Minimum wall-clock gap between two fallbackReloadLocal refreshes. A call 1000 ms after the
     * last refresh is ignored, while one 1600 ms after it runs and restarts the window.
     */
    private const val RELOAD_COOLDOWN_MS = 1500L
    /**
     * With count-unlock off, a cloud list longer than this is cut to its first 20 rows. For
     * example, 35 rows keep indices 0 to 19.
     */
    private const val MAX_CLIP_LIST = 20

    /**
     * Category ids. classifyItem only yields 1 to 8, and cycleGroupCategory indexes a 9-slot array
     * by them, so any new id has to stay below 9.
     */
    const val CAT_ALL = 0
    private const val CAT_LINK = 1
    private const val CAT_IMGTEXT = 2
    private const val CAT_TEXT = 3
    private const val CAT_OTHER = 4
    private const val CAT_AV = 5
    private const val CAT_APK = 6
    private const val CAT_MULTI = 7
    private const val CAT_FILE = 8

    /**
     * Delay after a panel opens before the cloud retry task is first posted.
     */
    internal const val CLOUD_RETRY_MS = 1000L
    internal const val CLOUD_RETRY_MAX = 30
    /**
     * Delay before retryMergeTask calls the panel merge again and, with grouping on, re-injects
     * the tab overlay once the panel layout exists.
     */
    private const val MERGE_DELAY_MS = 600L
    /**
     * Panels already set up by scheduleMerge. Weak keys let a dismissed panel drop out, while the
     * same panel object shown again is not set up a second time.
     */
    private val mergedPanels = WeakHashMap<Any, Boolean>()
    /**
     * Caches the setRemoteDataToView lookup per panel class, including a null result, so a class
     * without the method is searched only once.
     */
    private val mergeMethodCache = WeakHashMap<Class<*>, Method?>()

    /**
     * Set on the first call, so repeated package-load callbacks install the PopupWindow hook only
     * once.
     */
    private var panelMergeInited = false

    /**
     * Set before any hook is tried, so a failure partway through is never retried on later panels.
     */
    private var panelClassHooksInited = false

    /**
     * Panel most recently passed to scheduleMerge. syncPanelListField reads it to check that a
     * list update belongs to this panel's adapter.
     */
    @Volatile private var popupRef: WeakReference<Any?>? = null

    /**
     * Image rows keyed by their raw img: entryKey, in insertion order, so recordSeenCloud can
     * evict the earliest keys once more than 60 are held.
     */
    private val seenCloudImages = LinkedHashMap<String, Any?>()

    private var lastReloadMs = 0L

    /**
     * Block map from normalised entry key to the newest blocked time. A row with that key and a
     * time at or below the stored time is hidden, while a newer copy can lift the block. Insertion
     * order decides which keys the 400-entry trims drop.
     */
    private val wipedKeys = LinkedHashMap<String, Long>()
    /**
     * Memo of isBadThumbnail results per base64 thumbnail string. It is emptied whole once it
     * holds more than 200 entries.
     */
    private val badThumbCache = ConcurrentHashMap<String, Boolean>()

    /**
     * Popup class names already logged, capped at 64, so each class is logged once.
     */
    private val seenPopupClasses = HashSet<String>()

    /**
     * Entry point from the package-load callback. It hooks only PopupWindow.showAtLocation; every
     * input method class is hooked later, from the first clipboard panel shown, using that panel's
     * class loader.
     */
    @JvmStatic
    fun initPanelMerge(param: XposedModuleInterface.PackageLoadedParam) {
        if (panelMergeInited) return
        panelMergeInited = true
        log("HyperClipFix v2.0.11 \u00b7 Copyright (c) 2026 Alex Example (alexexample) <alex@example.com> \u00b7 GPL-3.0 \u00b7 CF-AE-2026")
        runCatching {
            hookPanelMergeViaPopup(param.defaultClassLoader)
        }.onFailure {
            log("FAIL: initPanelMerge - $it")
        }
    }

    /**
     * Hooks the framework class, so every popup shown in the process passes through popupShowHook.
     * Only the four-argument overload is resolved, and a failed lookup logs and returns without
     * hooking anything.
     */
    private fun hookPanelMergeViaPopup(cl: ClassLoader) {
        runCatching {
            val cls = Reflect.findClass(POPUP_WINDOW, cl)
            val show = runCatching {
                cls.getDeclaredMethod(
                    "showAtLocation", View::class.java, Int::class.java, Int::class.java, Int::class.java,
                )
            }.getOrElse {
                log("FAIL: resolve PopupWindow.showAtLocation - $it")
                return
            }
            show.isAccessible = true
            XposedInit.hook(show) { chain -> popupShowHook(chain) }
            log("OK: hooked framework PopupWindow.showAtLocation")
        }.onFailure {
            log("FAIL: hook panel-merge via PopupWindow - $it")
        }
    }

    /**
     * The category is reset before the original show runs, so the panel opens on the remembered
     * category or on CAT_ALL. The merge is scheduled after the original show, once the panel is
     * showing. Unit is returned because showAtLocation returns void.
     */
    private fun popupShowHook(chain: XposedInterface.Chain): Any? {
        val panel = chain.thisObject
        if (panel != null && seenPopupClasses.size < 64 && seenPopupClasses.add(panel.javaClass.name)) {
            log("popup seen: ${panel.javaClass.name} ours=${isOurPanel(panel)}")
        }
        if (isOurPanel(panel) && ModulePrefs.isClipboardGroupEnabled()) {
            runCatching {
                resetGroupToAll((panel as? PopupWindow)?.contentView?.context)
            }.onFailure {
                log("reset group on show failed - $it")
            }
        }
        chain.proceed()
        // isOurPanel is false for null, so the non-null assertion holds here.
        if (isOurPanel(panel)) scheduleMerge(panel!!)
        return Unit
    }

    private fun isOurPanel(panel: Any?): Boolean =
        panel != null && panel.javaClass.name == PHRASE_POPUP

    /**
     * Each lookup takes the first method with a matching name and parameter count, and a missing
     * class or method just skips that hook. All lookups share one runCatching, so an exception
     * stops the hooks that follow it.
     */
    private fun ensurePanelClassHooks(cl: ClassLoader) {
        if (panelClassHooksInited) return
        panelClassHooksInited = true
        runCatching { ClearConfirmTextHook.init() }
            .onFailure { log("FAIL: clear-confirm text hook entry - $it") }
        runCatching {
            val mgr = Reflect.findClassIfExists(MIUI_CLIPBOARD_MANAGER, cl)
            if (mgr != null) {
                mgr.methods.firstOrNull {
                    it.name == "getCrossDeviceClipboardData" && it.parameterTypes.size == 1
                }?.also {
                    it.isAccessible = true
                    XposedInit.hook(it) { chain -> cloudCacheHook(chain) }
                    log("OK: hooked getCrossDeviceClipboardData")
                }
                mgr.methods.firstOrNull {
                    it.name == "getClipboardData" && it.parameterTypes.size == 1
                }?.also {
                    it.isAccessible = true
                    XposedInit.hook(it) { chain -> recordCloudHook(chain) }
                    log("OK: hooked getClipboardData (image capture)")
                }
                // Searched among declared methods so that a non-public builder is found; the
                // public-only methods list would miss it.
                mgr.declaredMethods.firstOrNull {
                    it.name == "buildRecyclerViewDisplayList" && it.parameterTypes.size == 1
                }?.also {
                    it.isAccessible = true
                    XposedInit.hook(it) { chain -> displayListHook(chain) }
                    log("OK: hooked buildRecyclerViewDisplayList (type fix)")
                }
            }
            // Without the adapter class, the popup delete hooks and the image hooks below are
            // skipped as well.
            val adapter = Reflect.findClassIfExists(CLIP_ADAPTER, cl) ?: return
            adapter.methods.firstOrNull {
                it.name == "setClipboardList" && it.parameterTypes.size == 1 &&
                    List::class.java.isAssignableFrom(it.parameterTypes[0])
            }?.also {
                it.isAccessible = true
                // Kept so partialClearHook and restoreMissingRows can push a new list through the
                // adapter. Such a reflective call also passes through prependCloudHook.
                setClipboardListMethod = it
                XposedInit.hook(it) { chain -> prependCloudHook(chain) }
                log("OK: hooked adapter setClipboardList")
            }
            adapter.methods.firstOrNull {
                it.name == "removeClipboardListItem" && it.parameterTypes.size == 1 &&
                    (it.parameterTypes[0] == Int::class.javaPrimitiveType ||
                        it.parameterTypes[0] == Integer::class.java)
            }?.also {
                it.isAccessible = true
                XposedInit.hook(it) { chain -> removeItemHook(chain) }
                log("OK: hooked adapter removeClipboardListItem (pass-through, no mark)")
            }
            val popup = Reflect.findClassIfExists(CLIP_POPUP_VIEW, cl)
            if (popup != null) {
                popup.declaredMethods.firstOrNull {
                    it.name == "deleteClipboardListItemAndTrack" &&
                        it.parameterTypes.size == 2 &&
                        (it.parameterTypes[1] == Int::class.javaPrimitiveType ||
                            it.parameterTypes[1] == Integer::class.java)
                }?.also {
                    it.isAccessible = true
                    XposedInit.hook(it) { chain -> deleteTrackHook(chain) }
                    log("OK: hooked popup deleteClipboardListItemAndTrack")
                }
                popup.declaredMethods.firstOrNull {
                    it.name == "deleteSavedFile" && it.parameterTypes.size == 1
                }?.also {
                    it.isAccessible = true
                    XposedInit.hook(it) { chain -> deleteSavedFileHook(chain) }
                    log("OK: hooked popup deleteSavedFile")
                }
                // Matches the synthetic lambda of clearClipBoardData, the confirm action, by name
                // prefix; the first declared match is hooked.
                popup.declaredMethods.firstOrNull {
                    it.name.startsWith("lambda\$clearClipBoardData\$") &&
                        it.parameterTypes.isEmpty()
                }?.also {
                    it.isAccessible = true
                    XposedInit.hook(it) { chain -> partialClearHook(chain) }
                    log("OK: hooked popup clearClipBoardData confirm (partial-clear)")
                }
            }
            // Every four-argument overload found is hooked, not just the first.
            adapter.declaredMethods.filter {
                it.name == "loadVideoOrImage" && it.parameterTypes.size == 4
            }.forEach {
                it.isAccessible = true
                XposedInit.hook(it) { chain -> loadVideoOrImageHook(chain) }
                log("OK: hooked adapter loadVideoOrImage (local img render)")
            }
            adapter.declaredMethods.filter {
                it.name == "getImageItemMode" && it.parameterTypes.size == 1
            }.forEach {
                it.isAccessible = true
                XposedInit.hook(it) { chain -> imageItemModeHook(chain) }
                log("OK: hooked adapter getImageItemMode (file-ref item)")
            }
        }.onFailure { log("FAIL: ensurePanelClassHooks - $it") }
    }

    /**
     * Set once a non-empty cloud list arrives. scheduleMerge clears it for each newly set-up
     * panel.
     */
    @Volatile internal var cloudSeen = false

    /**
     * A non-list result passes through untouched, and in every list branch the cache receives its
     * own ArrayList copy. With count-unlock on, the original caller gets an empty list and the
     * rows are merged straight into the adapter instead. With it off, a list over MAX_CLIP_LIST is
     * returned already cut to its first 20 rows.
     */
    private fun cloudCacheHook(chain: XposedInterface.Chain): Any? {
        val result = chain.proceed()
        if (result is List<*>) {
            if (result.isNotEmpty()) {
                cloudSeen = true
                recordSeenCloud(result)
            }
            if (ModulePrefs.isUnlimitCountEnabled()) {
                cloudCache = ArrayList<Any?>(result)
                log("cloud cache updated: ${result.size} rows (uncapped, count-unlock on)")
                result.forEach { log("cloud row: ${diagEntry(it)}") }
                mergeCloudIntoDisplay()
                return ArrayList<Any?>()
            }
            if (result.size > MAX_CLIP_LIST) {
                val capped = ArrayList<Any?>(result.subList(0, MAX_CLIP_LIST))
                cloudCache = capped
                log("cloud rows ${result.size} > $MAX_CLIP_LIST, capped to newest $MAX_CLIP_LIST")
                return capped
            }
            cloudCache = ArrayList<Any?>(result)
            log("cloud cache updated: ${result.size} rows")
        }
        return result
    }

    /**
     * Retypes image entries in the freshly built list first. Then, with grouping on, it unions the
     * list into masterList, so rows later hidden by the adapter can still be restored by category.
     */
    private fun displayListHook(chain: XposedInterface.Chain): Any? {
        val result = chain.proceed()
        if (result is List<*>) fixImageType(result)
        if (result is List<*> && ModulePrefs.isClipboardGroupEnabled()) {
            masterList = unionMaster(masterList, ArrayList<Any?>(result))
        }
        return result
    }

    private fun removeItemHook(chain: XposedInterface.Chain): Any? = chain.proceed()

    /**
     * The adapter edit is posted to the main looper. Without a captured adapter, it falls back to
     * the rate-limited local reload.
     */
    private fun mergeCloudIntoDisplay() {
        val merged = mergedCloudCache()
        if (merged.isEmpty()) return
        val adapter = adapterRef?.get()
        if (adapter == null) {
            log("merge skipped: adapter not captured")
            fallbackReloadLocal()
            return
        }
        mainHandler.post { mergeIntoAdapter(adapter, merged) }
    }

    /**
     * Edits the adapter's live list in place and notifies only when rows were prepended or the pin
     * was re-applied. Otherwise, cloud rows still absent trigger a reload. Blocked rows are
     * counted as absent there. For example, cloud [a, b] over live [a] with b blocked prepends
     * nothing, counts b as missing and reloads.
     */
    @Suppress("UNCHECKED_CAST")
    private fun mergeIntoAdapter(adapter: Any, cloud: List<Any?>) {
        try {
            val live = adapter.javaClass.getMethod("getAdapterList").invoke(adapter) as? MutableList<Any?>
            if (live == null) {
                log("merge skipped: adapter list unavailable")
                fallbackReloadLocal()
                return
            }
            if (prependMissingCloud(live, cloud)) {
                dropBlockedEntries(live)
                if (ModulePrefs.isClipboardGroupEnabled()) {
                    // The snapshot is rebuilt under its lock, so the position hooks map against
                    // the list just notified.
                    synchronized(groupFullSnapshot) {
                        groupFullSnapshot.clear()
                        groupFullSnapshot.addAll(live)
                        recomputeGroupVisible()
                    }
                }
                adapter.javaClass.getMethod("notifyDataSetChanged").invoke(adapter)
                ClipboardPinHook.syncEmptyState(live)
                log("cloud merged into live list (prepended and/or pinned re-pinned)")
                ClipboardPinHook.refreshFromLocal("cloud merge: rebuild pin snapshots")
                return
            }
            if (missingRowCount(live, cloud) > 0) {
                log("merge: rows missing but none prepended; reload local list")
                fallbackReloadLocal()
            }
        } catch (e: Throwable) {
            log("merge into display error - $e")
        }
    }

    /**
     * With count-unlock off, the cache is returned as it is, or an empty list when there is none.
     * With it on, seen image rows whose key is not already in the cache are appended. For example,
     * cache keys [K1, K2] and seen [K1, K3] give three rows. With no cache, only the seen images
     * are returned.
     */
    private fun mergedCloudCache(): List<Any?> {
        val cache = cloudCache
        if (cache.isNullOrEmpty()) {
            if (!ModulePrefs.isUnlimitCountEnabled()) return emptyList()
            val seenOnly = ArrayList<Any?>()
            for (v in seenCloudImages.values) if (v != null) seenOnly.add(v)
            return seenOnly
        }
        if (!ModulePrefs.isUnlimitCountEnabled()) return cache
        val merged = ArrayList<Any?>(cache)
        val present = HashSet<String>()
        for (item in merged) {
            entryKey(item)?.let { present.add(it) }
        }
        for ((key, item) in seenCloudImages) {
            if (!present.contains(key)) {
                merged.add(item)
                present.add(key)
            }
        }
        return merged
    }

    /**
     * A key counts as present in raw or normalised form. A cloud row with no key always counts as
     * missing.
     */
    private fun missingRowCount(live: List<Any?>, cloud: List<Any?>): Int {
        val present = HashSet<String>()
        for (item in live) {
            val k = entryKey(item) ?: continue
            present.add(k)
            present.add(normalizeKey(k))
        }
        var missing = 0
        for (item in cloud) {
            val k = entryKey(item)
            if (k != null && (present.contains(k) || present.contains(normalizeKey(k)))) continue
            missing++
        }
        return missing
    }

    /**
     * Each missing cloud row is inserted at index prepended (0, 1, 2 and so on), so cloud rows
     * keep their own order above the local rows. Keys are added to present as rows go in, so a
     * duplicate cloud row enters only once. Returns true when a row was inserted or the pin hook
     * reordered the list.
     */
    private fun prependMissingCloud(list: MutableList<Any?>, cloud: List<Any?>): Boolean {
        ensureDeletedKeysLoaded()
        val present = HashSet<String>()
        for (item in list) {
            val k = entryKey(item) ?: continue
            present.add(k)
            present.add(normalizeKey(k))
        }
        var prepended = 0
        var blocked = 0
        for (item in cloud) {
            val k = entryKey(item)
            if (k != null) {
                val wt = wipedTimeOf(k)
                if (wt != null) {
                    // A row without a time counts as 0. For example, with a block at 100, a copy
                    // at 100 stays out, while one at 150 lifts the block and is inserted.
                    val t = entryTime(item) ?: 0L
                    if (t <= wt) {
                        blocked++
                        log("BLOCK cloud: $k t=$t wt=$wt diff=${t - wt}")
                        continue
                    }
                    log("UNBLOCK cloud: $k t=$t wt=$wt (t>wt -> release)")
                    wipedKeys.remove(normalizeKey(k))
                    log("wipe block lifted: $k (new copy t=$t > wiped t=$wt)")
                }
            }
            if (k != null && (present.contains(k) || present.contains(normalizeKey(k)))) continue
            list.add(prepended, normalizeEntryType(item))
            prepended++
            log("prepend row ${diagEntry(item)} blocked=${if (wipedTimeOf(k) != null) "Y" else "N"}")
            if (k != null) {
                present.add(k)
                present.add(normalizeKey(k))
            }
        }
        if (prepended > 0) {
            log("prepend $prepended cloud rows into setClipboardList (list now ${list.size} rows)")
        } else if (blocked > 0) {
            log("prepend skipped: $blocked wiped cloud rows still blocked")
        }
        // A pin reorder counts as a change even when no cloud row was prepended.
        if (ClipboardPinHook.ensurePinnedFirst(list)) return true
        return prepended > 0
    }

    /**
     * The gap is measured on the wall clock. A clock moved backwards gives a negative gap, which
     * also suppresses the reload until the cooldown has passed again.
     */
    private fun fallbackReloadLocal() {
        val now = System.currentTimeMillis()
        if (now - lastReloadMs < RELOAD_COOLDOWN_MS) return
        lastReloadMs = now
        ClipboardPinHook.refreshFromLocal("cloud merge fallback")
    }

    /**
     * getClipboardData results are only scanned to remember image rows, and the result is returned
     * unchanged.
     */
    private fun recordCloudHook(chain: XposedInterface.Chain): Any? {
        val result = chain.proceed()
        if (result is List<*>) recordSeenCloud(result)
        return result
    }

    /**
     * Only rows with an img: key are kept. Storing an existing key replaces the row but keeps its
     * first insertion position, so eviction beyond 60 removes the earliest first-seen keys.
     */
    private fun recordSeenCloud(list: List<*>) {
        for (item in list) {
            if (item == null) continue
            val k = entryKey(item) ?: continue
            if (!k.startsWith("img:")) continue
            seenCloudImages[k] = item
        }
        while (seenCloudImages.size > 60) {
            val first = seenCloudImages.keys.iterator()
            if (!first.hasNext()) break
            first.next()
            first.remove()
        }
    }

    /**
     * Last adapter that received setClipboardList, held weakly so a discarded adapter is not
     * retained.
     */
    @Volatile private var adapterRef: WeakReference<Any>? = null

    /**
     * True only while partialClearHook re-sends the cleared list, so cloud rows of the wiped
     * category are not prepended back during that call.
     */
    @Volatile private var suppressCloudPrepend = false

    private var setClipboardListMethod: Method? = null

    /**
     * The new list is built in a copy: cloud rows prepended unless suppressed, blocked rows
     * dropped, and duplicate images cut to one. It is then copied back into the caller's list in
     * place, so other holders of that list see the same rows. If the caller's list rejects
     * changes, the copy is passed on instead and the panel's list field is re-pointed to it. An
     * exception or a non-list argument leaves the original call as it was.
     */
    private fun prependCloudHook(chain: XposedInterface.Chain): Any? {
        adapterRef = WeakReference(chain.thisObject)
        var result: MutableList<Any?>? = null
        try {
            val list = chain.getArg(0)
            if (list is MutableList<*>) {
                @Suppress("UNCHECKED_CAST")
                val asCallerList = list as MutableList<Any?>
                recordSeenCloud(asCallerList)
                val merged = ArrayList<Any?>(asCallerList)
                val cloudRows = mergedCloudCache()
                if (cloudRows.isNotEmpty() && !suppressCloudPrepend) {
                    prependMissingCloud(merged, cloudRows)
                }
                dropBlockedEntries(merged)
                dedupImageRows(merged)
                if (ModulePrefs.isClipboardGroupEnabled()) {
                    hookGroupAdapterMethods(chain.thisObject)
                    synchronized(groupFullSnapshot) {
                        groupFullSnapshot.clear()
                        groupFullSnapshot.addAll(merged)
                        recomputeGroupVisible()
                    }
                }
                result = runCatching {
                    asCallerList.clear()
                    asCallerList.addAll(merged)
                    asCallerList
                }.getOrElse {
                    log("in-place list sync fallback - $it")
                    merged
                }
                logListSnapshot(merged)
            }
        } catch (e: Throwable) {
            log("prepend error - $e")
        }
        if (result != null) {
            syncPanelListField(chain.thisObject, result)
            return chain.proceed(arrayOf<Any?>(result))
        }
        return chain.proceed()
    }

    /**
     * Maps each visible position to a snapshot index. Callers hold the groupFullSnapshot lock.
     * Blocked rows are left out even under CAT_ALL. Example: snapshot [link, text, link] with
     * CAT_LINK gives [0, 2].
     */
    private fun recomputeGroupVisible() {
        groupVisibleIdx.clear()
        for (i in groupFullSnapshot.indices) {
            val item = groupFullSnapshot[i] ?: continue
            // Uses isEntryBlocked, so a blocked row with a c: key stays hidden even when it is
            // newer than its block. dropBlockedEntries would instead lift the block for that row.
            if (isEntryBlocked(item)) continue
            if (activeCat != CAT_ALL && classifyItem(item) != activeCat) continue
            groupVisibleIdx.add(i)
        }
    }

    /**
     * Full unfiltered row list that every position remap indexes into. It is replaced wholesale
     * under its own lock.
     */
    private val groupFullSnapshot = ArrayList<Any?>()
    /**
     * Snapshot indices visible under activeCat, in ascending order. Screen position p shows
     * snapshot row groupVisibleIdx[p].
     */
    private val groupVisibleIdx = ArrayList<Int>()
    /**
     * Adapter classes whose group hooks are installed. The name is recorded before hooking, so a
     * class whose hooking failed is not retried.
     */
    private val groupHookedClasses = HashSet<String>()

    /**
     * getItemCount is required: if it is missing, the thrown exception skips every later hook for
     * that class. getItem, getItemViewType and getItemId are each optional and fail alone.
     */
    private fun hookGroupAdapterMethods(adapter: Any) {
        val cls = adapter.javaClass
        if (!groupHookedClasses.add(cls.name)) return
        runCatching {
            cls.getMethod("getItemCount").also {
                XposedInit.hook(it) { chain -> itemCountHook(chain) }
            }
            runCatching {
                cls.getMethod("getItem", Int::class.java).also {
                    XposedInit.hook(it) { chain -> remapGetItemHook(chain) }
                }
            }
            runCatching {
                cls.getMethod("getItemViewType", Int::class.java).also {
                    XposedInit.hook(it) { chain -> bindSwapGuardHook(chain) }
                }
            }
            runCatching {
                cls.getMethod("getItemId", Int::class.java).also {
                    XposedInit.hook(it) { chain -> itemIdHook(chain) }
                }
            }
            cls.declaredMethods.filter {
                it.name == "onBindViewHolder" && it.parameterCount >= 2
            }.forEach {
                it.isAccessible = true
                XposedInit.hook(it) { chain -> onBindSwapHook(chain) }
            }
            for (name in arrayOf("clearClipboardListItem", "closeAll")) {
                cls.declaredMethods.filter {
                    it.name == name && it.parameterCount == 0
                }.forEach {
                    it.isAccessible = true
                    XposedInit.hook(it) { chain -> clearResyncHook(chain) }
                }
            }
            log("OK: hooked adapter group-display methods on ${cls.name}")
        }.onFailure {
            log("group adapter hook failed on ${cls.name} - $it")
        }
    }

    /**
     * Reports the visible count but never more than the adapter's real list size, so binding
     * cannot ask for a row past its end. For example, 3 visible with a real size of 2 gives 2, and
     * an unknown size of -1 gives 3.
     */
    private fun itemCountHook(chain: XposedInterface.Chain): Any? {
        if (!ModulePrefs.isClipboardGroupEnabled() || activeCat == CAT_ALL) {
            return chain.proceed()
        }
        val adapter = chain.thisObject
        val cur = adapterDataListSize(adapter)
        val visible = groupVisibleIdx.size
        return if (cur in 0..visible) cur else visible
    }

    /**
     * Panel views held weakly. They are searched again when the content no longer contains them.
     */
    private var contentRef: WeakReference<View>? = null
    private var tabRef: WeakReference<TextView>? = null
    private var phraseTabRef: WeakReference<TextView>? = null
    /**
     * Panel already confirmed by isClipboardPanel, so the text walk runs once per panel.
     */
    private var confirmedPanel: WeakReference<Any?>? = null
    /**
     * Fallback for isClipboardPageActive when neither tab reports selected. injectGroupChip
     * updates it from the tabs' selected state.
     */
    @Volatile private var clipboardPageActive = true
    private var tabOverlayRef: WeakReference<View>? = null
    /**
     * True between posting the overlay and creating it, so repeated injects in that gap post only
     * once.
     */
    private var tabOverlayBusy = false
    internal val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Application context for Settings reads and broadcasts. hookCtxTried makes the lookup happen
     * once, so after a failed lookup deletedCtx keeps returning null.
     */
    @Volatile private var hookCtx: Context? = null
    @Volatile private var hookCtxTried = false
    private var hubStatusLogged = false
    /**
     * Resolved once when the object is initialised. filesCtx reuses it, while deletedCtx resolves
     * the same method on its own.
     */
    private val atCurrentAppMethod: Method? = runCatching {
        Class.forName("android.app.ActivityThread").getMethod("currentApplication")
    }.getOrNull()

    private fun deletedCtx(): Context? {
        hookCtx?.let { return it }
        if (hookCtxTried) return null
        hookCtxTried = true
        val ctx = runCatching {
            val app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null)
            app as? Context
        }.onFailure {
            log("deleted keys: no context - $it")
        }.getOrNull()
        hookCtx = ctx
        return ctx
    }

    /**
     * Prefers the current application as the files context. The given context is used only when
     * that reflective call fails or does not return a Context.
     */
    private fun filesCtx(fallback: Context?): Context? {
        runCatching {
            val m = atCurrentAppMethod
            if (m != null) {
                val app = m.invoke(null)
                if (app is Context) return app
            }
        }
        return fallback
    }

    /**
     * Called before almost every block check. Each call re-reads the settings value and merges it,
     * so a newer value is picked up on the next check. Merging only raises times, so keys missing
     * from the settings value stay in memory.
     */
    private fun ensureDeletedKeysLoaded() {
        val ctx = deletedCtx() ?: return
        runCatching {
            val v = Settings.Global.getString(ctx.contentResolver, KEY_BLOCKLIST)
            val added = mergeIntoWipedKeys(v)
            if (added > 0) {
                log("blocklist loaded from settings: +$added -> mem ${wipedKeys.size}")
            }
            if (!hubStatusLogged) {
                hubStatusLogged = true
                val st = Settings.Global.getString(ctx.contentResolver, KEY_HUB_STATUS)
                log("hub status=${st ?: "absent"}, blocklist=${v?.length ?: 0}B")
            }
        }.onFailure {
            log("blocklist load failed - $it")
        }
    }

    /**
     * Keys are normalised before merging. An entry is taken only when its time is positive and
     * later than the one held; for example, with 100 held, 90 is ignored and 120 replaces it.
     * Returns the number of entries changed, and a parse error partway keeps what was merged
     * before it.
     */
    private fun mergeIntoWipedKeys(json: String?): Int {
        if (json.isNullOrEmpty()) return 0
        var added = 0
        runCatching {
            val obj = JSONObject(json)
            val iter = obj.keys()
            while (iter.hasNext()) {
                val k = iter.next()
                val t = obj.optLong(k, 0L)
                if (t <= 0L) continue
                val nk = normalizeKey(k)
                val prev = wipedKeys[nk]
                if (prev != null && t <= prev) continue
                wipedKeys[nk] = t
                added++
            }
        }.onFailure {
            log("deleted keys merge failed - $it")
        }
        return added
    }

    /**
     * Broadcasts the full serialised map, not the change, on every call. A missing context skips
     * the broadcast silently.
     */
    private fun sendUpdateToSystem(json: String) {
        val ctx = deletedCtx() ?: return
        runCatching {
            val intent = Intent(ACTION_BLOCKLIST_UPDATE)
            // The map's keys hold copied text, so only the system server's hub (package android)
            // may receive it.
            intent.setPackage("android")
            intent.putExtra("json", json)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.sendBroadcast(intent)
            log("blocklist update sent (mem ${wipedKeys.size})")
        }.onFailure {
            log("blocklist update failed - $it")
        }
    }

    /**
     * Type-0 rows are rebuilt by the manager's buildClipboardModelDataType before image retyping,
     * while other types are only retyped. The rebuilt object can be a different instance, so
     * callers must insert the returned value.
     */
    private fun normalizeEntryType(item: Any?): Any? {
        if (item == null) return item
        val itemType = runCatching {
            val t = Reflect.callMethod(item, "getType")
            if (t is Number) t.toInt() else null
        }.getOrNull()
        val src = if (itemType == 0) rebuildModelType(item) else item
        fixImageType(listOf(src))
        return src
    }

    /**
     * The static builder is looked up with the item's own class as its parameter type, through the
     * item's class loader. Any failure or a null result returns the item unchanged.
     */
    private fun rebuildModelType(item: Any): Any =
        runCatching {
            val cls = Class.forName(MIUI_CLIPBOARD_MANAGER, false, item.javaClass.classLoader)
            val m = cls.getDeclaredMethod("buildClipboardModelDataType", item.javaClass)
            m.isAccessible = true
            m.invoke(null, item)
        }.onFailure {
            log("rebuild type failed - $it")
        }.getOrNull() ?: item

    /**
     * Only types 0, 2, 3 and 10 are examined. An entry whose content array has an element with an
     * image uriType or a thumbnail becomes 11, or 12 when some element also carries text. For
     * example, [{uriType with image}, {text "hi"}] becomes 12. Entries without an image element,
     * or with content that is not a JSON array, keep their type.
     */
    private fun fixImageType(list: List<*>) {
        for (item in list) {
            if (item == null) continue
            val uriType = runCatching {
                val t = Reflect.callMethod(item, "getType")
                if (t is Number) t.toInt() else null
            }.getOrNull() ?: continue
            if (uriType != 0 && uriType != 2 && uriType != 3 && uriType != 10) continue
            val contentStr = determineContent(item) ?: continue
            val newType = try {
                val arr = JSONArray(contentStr)
                var image = false
                var text = false
                for (i in 0 until arr.length()) {
                    val o = arr.optJSONObject(i) ?: continue
                    if (o.optString("uriType").contains("image") ||
                        o.optString("thumbImage").isNotEmpty()
                    ) {
                        image = true
                    }
                    val t = o.optString("text").ifEmpty { o.optString("textItemData") }
                    if (t.isNotEmpty()) text = true
                }
                if (!image) continue
                if (text) 12 else 11
            } catch (e: Throwable) {
                continue
            }
            runCatching {
                Reflect.callMethod(item, "setType", newType)
                log("retype $uriType -> $newType (image item in text-typed entry)")
            }.onFailure {
                log("retype failed - $it")
            }
        }
    }

    /**
     * Reads only a field declared on the object's exact class, so a field inherited from a
     * superclass yields null.
     */
    private fun objField(item: Any, name: String): Any? =
        runCatching {
            val f = item.javaClass.getDeclaredField(name)
            f.isAccessible = true
            f.get(item)
        }.getOrNull()

    /**
     * Acts only when the last shown panel's mInputMethodClipboardAdapter is this very adapter. The
     * panel's mCurrentImeClipboardList is then pointed at the list passed on, so panel and adapter
     * share one list object.
     */
    private fun syncPanelListField(adapter: Any, newList: Any?) {
        runCatching {
            val panel = popupRef?.get() ?: return
            if (objField(panel, "mInputMethodClipboardAdapter") !== adapter) return
            val cur = objField(panel, "mCurrentImeClipboardList")
            if (cur !== newList) {
                Reflect.setField(panel, "mCurrentImeClipboardList", newList)
                log("panel list ref re-pointed (${System.identityHashCode(cur)} -> ${System.identityHashCode(newList)})")
            }
        }.onFailure {
            log("panel list ref sync skipped - $it")
        }
    }

    /**
     * Rewrites argument 1, the position, from the visible index to the snapshot index before
     * binding. For example, with visible [0, 2], position 1 binds snapshot row 2. The remap is
     * skipped when the real list size is known and not above that index. The guard is set during
     * the call, so the other position hooks reached while binding on this thread do not remap a
     * second time.
     */
    private fun onBindSwapHook(chain: XposedInterface.Chain): Any? {
        if (bindRemapGuard.get() == true) return chain.proceed()
        val swapped = runCatching {
            if (!ModulePrefs.isClipboardGroupEnabled() || activeCat == CAT_ALL) {
                return@runCatching null
            }
            val args = chain.args
            val rawPos = (args.getOrNull(1) as? Int) ?: -1
            val masterPos = if (rawPos >= 0 && rawPos < groupVisibleIdx.size) {
                groupVisibleIdx[rawPos]
            } else {
                -1
            }
            val adapter = chain.thisObject
            val cur = adapterDataListSize(adapter)
            if (masterPos < 0 || masterPos >= groupFullSnapshot.size || (cur in 0..masterPos)) {
                return@runCatching null
            }
            // A copy of the arguments is changed, not the chain's own array.
            args.toTypedArray().also { it[1] = masterPos }
        }.onFailure {
            log("onBind swap failed - $it")
        }.getOrNull()
        if (swapped != null) {
            bindRemapGuard.set(true)
            return try {
                chain.proceed(swapped)
            } finally {
                bindRemapGuard.remove()
            }
        }
        return chain.proceed()
    }

    /**
     * Resets tint list and tint mode through both the support and the platform setters, each tried
     * on its own so a missing one is ignored, then clears the colour filter. A holder without
     * imgItem is left as it is.
     */
    private fun clearImageTint(item: Any?) {
        if (item == null) return
        val img = runCatching { Reflect.getField(item, "imgItem") }
            .getOrElse {
                log("clearImageTint error - $it")
                return
            } ?: return
        for (name in arrayOf("setSupportImageTintList", "setImageTintList")) {
            runCatching {
                img.javaClass.getMethod(name, ColorStateList::class.java)
                    .apply { isAccessible = true }
                    .invoke(img, null)
            }
        }
        for (name in arrayOf("setSupportImageTintMode", "setImageTintMode")) {
            runCatching {
                img.javaClass.getMethod(name, PorterDuff.Mode::class.java)
                    .apply { isAccessible = true }
                    .invoke(img, null)
            }
        }
        runCatching {
            img.javaClass.getMethod("clearColorFilter").apply { isAccessible = true }.invoke(img)
        }
    }

    /**
     * Runs after the original image load. Only in night mode, the image card background is
     * replaced with a fixed colour.
     */
    private fun guardImageCardBgInNight(holder: Any?) {
        if (holder == null) return
        runCatching {
            val card = Reflect.getField(holder, "imgItemBg") ?: return
            val ctx = (card as? View)?.context ?: return
            if (!isNightMode(ctx)) return
            setCardBackgroundDark(card)
        }.onFailure {
            log("guardImageCardBgInNight error - $it")
        }
    }

    private fun isNightMode(ctx: Context): Boolean =
        (ctx.resources.configuration.uiMode and
            Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES

    private fun setCardBackgroundDark(card: Any) {
        val set = runCatching { // card views expose setCardBackgroundColor(int)
            card.javaClass.getMethod("setCardBackgroundColor", Integer.TYPE)
                .apply { isAccessible = true }
                .invoke(card, 0xFF2A2A2E.toInt())
            true
        }.getOrDefault(false)
        if (!set) { // plain view: paint its background instead
            runCatching { (card as? View)?.setBackgroundColor(0xFF2A2A2E.toInt()) }
        }
    }

    /**
     * A thumbnail is bad when it does not decode, has zero size, has an aspect ratio beyond 3:1
     * either way, or samples as one colour. For example, 400x100 gives ratio 4 and is bad, while
     * 300x200 gives 1.5 and then depends on the colour check. Any exception counts as bad. Empty
     * input is not bad here, because the caller treats a missing thumbnail on its own.
     */
    private fun isBadThumbnail(thumb: String?): Boolean {
        if (thumb.isNullOrEmpty()) return false
        badThumbCache[thumb]?.let { return it }
        val bad = runCatching {
            val bytes = Base64.decode(thumb, Base64.DEFAULT)
            if (bytes.isEmpty()) return@runCatching true
            val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                ?: return@runCatching true
            val w = bmp.width
            val h = bmp.height
            if (w <= 0 || h <= 0) {
                bmp.recycle()
                return@runCatching true
            }
            val ratio = w / h.toFloat()
            val skewed = ratio > 3f || ratio < 1f / 3f
            val uniform = !skewed && isSolidColor(bmp)
            bmp.recycle()
            skewed || uniform
        }.getOrDefault(true)
        // The memo is emptied whole once it holds more than 200 entries, then the new result is
        // stored.
        if (badThumbCache.size > 200) badThumbCache.clear()
        badThumbCache[thumb] = bad
        return bad
    }

    /**
     * Samples at most 64 pixels on a grid stepped by an eighth of each side, at least 1. Each
     * sample is compared channel by channel with pixel (0, 0), and any channel differing by more
     * than 8 means not solid; alpha is not compared. For example, a 16x16 bitmap steps by 2 and
     * samples an 8x8 grid.
     */
    private fun isSolidColor(bmp: Bitmap): Boolean {
        val w = bmp.width
        val h = bmp.height
        val sx = maxOf(1, w / 8)
        val sy = maxOf(1, h / 8)
        val first = bmp.getPixel(0, 0)
        var count = 0
        var y = 0
        while (y < h && count < 64) {
            var x = 0
            while (x < w && count < 64) {
                val c = bmp.getPixel(x, y)
                val dr = abs(((c shr 16) and 0xFF) - ((first shr 16) and 0xFF))
                val dg = abs(((c shr 8) and 0xFF) - ((first shr 8) and 0xFF))
                val db = abs((c and 0xFF) - (first and 0xFF))
                if (dr > 8 || dg > 8 || db > 8) return false
                x += sx
                count++
            }
            y += sy
        }
        return true
    }

    /**
     * For a remote image row (argument 2 true), the load is re-run with that flag set to false
     * when the thumbnail is missing, or when it is bad and ClipboardPinHook.uriReadable accepts
     * the URI. The URI is getCanReadFileUri, or getFileUri when that is empty; with neither, the
     * original call runs. Tint is cleared first, and the night background guard runs after either
     * path.
     */
    private fun loadVideoOrImageHook(chain: XposedInterface.Chain): Any? {
        var holder: Any? = null
        runCatching {
            val args = chain.args
            holder = args.firstOrNull()
            clearImageTint(holder)
            if (args.size == 4) {
                val model = args[1]
                val hasRemote = args[2] as? Boolean ?: false
                if (hasRemote && model != null) {
                    val thumb = stringGetter(model, "getThumbImage")
                    val imgUri = stringGetter(model, "getFileUri").orEmpty()
                    val canRead = stringGetter(model, "getCanReadFileUri").orEmpty()
                    val readUri = if (canRead.isNotEmpty()) canRead else imgUri
                    val badOrMissing = thumb.isNullOrEmpty() ||
                        (isBadThumbnail(thumb) && ClipboardPinHook.uriReadable(readUri))
                    if (readUri.isNotEmpty() && badOrMissing) {
                        val patched = args.toTypedArray().also { it[2] = false }
                        return chain.proceed(patched).also { guardImageCardBgInNight(holder) }
                    }
                }
            }
        }.onFailure {
            log("loadVideoOrImage hook error - $it")
        }
        return chain.proceed().also { guardImageCardBgInNight(holder) }
    }

    /**
     * The original result is kept when it has a thumbnail, a file URI or a readable URI. Otherwise
     * the first renderable item built from the model's content is returned, falling back to the
     * original result.
     */
    private fun imageItemModeHook(chain: XposedInterface.Chain): Any? {
        val result = chain.proceed()
        runCatching {
            val model = chain.getArg(0)
            if (result != null && (
                    !stringGetter(result, "getThumbImage").isNullOrEmpty() ||
                    !stringGetter(result, "getFileUri").isNullOrEmpty() ||
                    !stringGetter(result, "getCanReadFileUri").isNullOrEmpty())) return result
            if (model != null) {
                findRenderableItem(model)?.let { return it }
            }
        }.onFailure {
            log("getImageItemMode hook error - $it")
        }
        return result
    }

    /**
     * Each JSON element is turned into an item through ClipDataItemModel.fromJSONObject, loaded
     * with the model's class loader. Any failure gives null.
     */
    private fun findRenderableItem(model: Any): Any? =
        runCatching {
            val contentStr = determineContent(model) ?: return null
            val arr = JSONArray(contentStr)
            val mtd = Class.forName(
                "com.miui.inputmethod.ClipDataItemModel", false, model.javaClass.classLoader,
            ).getDeclaredMethod("fromJSONObject", JSONObject::class.java)
                .apply { isAccessible = true }
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                val item = mtd.invoke(null, o) ?: continue
                val fileUri = stringGetter(item, "getFileUri").orEmpty()
                val canReadUri = stringGetter(item, "getCanReadFileUri").orEmpty()
                val thumb = stringGetter(item, "getThumbImage").orEmpty()
                if (fileUri.isNotEmpty() || canReadUri.isNotEmpty() || thumb.isNotEmpty()) {
                    return item
                }
            }
            null
        }.getOrNull()

    /**
     * Only ids 1 to 8 are accepted. For example, file text " 3\n" trims to 3, which is CAT_TEXT. A
     * missing file, "0", "9" or any other text gives CAT_ALL.
     */
    private fun loadGroupPref(ctx: Context?): Int = runCatching {
        val c = filesCtx(ctx) ?: return CAT_ALL
        val raw = runCatching {
            c.openFileInput(GROUP_FILE)?.use { it.readBytes().toString(Charsets.UTF_8) }
        }.getOrNull() ?: return CAT_ALL
        val s = raw.trim()
        val v = s.toIntOrNull()
        if (v in listOf(CAT_LINK, CAT_TEXT, CAT_IMGTEXT, CAT_OTHER, CAT_FILE, CAT_AV, CAT_APK, CAT_MULTI)) s.toInt() else CAT_ALL
    }.getOrDefault(CAT_ALL)

    /**
     * Trimmed file text, used only for logging.
     */
    private fun readGroupFileRaw(ctx: Context?): String? {
        val c = filesCtx(ctx) ?: return null
        return runCatching {
            val raw = c.openFileInput(GROUP_FILE)?.use { it.readBytes().toString(Charsets.UTF_8) }
            raw?.trim()
        }.getOrNull()
    }

    /**
     * With remember and grouping both on, activeCat takes the saved category and writes it back.
     * Otherwise it becomes CAT_ALL and the file is not touched. Visible indices and the tab label
     * are recomputed only when the category actually changed.
     */
    private fun resetGroupToAll(ctx: Context?) {
        val remember = ModulePrefs.isGroupRememberEnabled()
        val groupOn = ModulePrefs.isClipboardGroupEnabled()
        val active = if (remember && groupOn) loadGroupPref(ctx) else CAT_ALL
        val changed = activeCat != active
        activeCat = active
        if (remember && groupOn) saveGroupPref(ctx)
        if (!changed) {
            log("group on panel show: cat=$active (unchanged) remember=$remember group=$groupOn file=${readGroupFileRaw(ctx)}")
            return
        }
        runCatching {
            synchronized(groupFullSnapshot) { recomputeGroupVisible() }
            applyTabLabel()
        }.onFailure {
            log("resetGroupToAll ui failed - $it")
        }
        log("group on panel show -> cat=$active remember=$remember group=$groupOn file=${readGroupFileRaw(ctx)}")
    }

    private fun saveGroupPref(ctx: Context?) {
        val c = filesCtx(ctx) ?: return
        runCatching {
            c.openFileOutput(GROUP_FILE, Context.MODE_PRIVATE).use {
                it.write(activeCat.toString().toByteArray())
            }
        }.onFailure {
            log("group pref save failed - $it")
        }
    }

    /**
     * Prefers getAdapterList. Otherwise it returns the first non-null List from any field declared
     * on the adapter class, in reflection order, which Java does not define. Returns null when
     * neither works.
     */
    private fun adapterDataList(adapter: Any): List<*>? {
        runCatching {
            val mtd = adapter.javaClass.getMethod("getAdapterList")
            mtd.isAccessible = true
            val list = mtd.invoke(adapter) as? List<*>
            if (list != null) return list
        }
        runCatching {
            for (f in adapter.javaClass.declaredFields) {
                if (List::class.java.isAssignableFrom(f.type)) {
                    f.isAccessible = true
                    val list = f.get(adapter) as? List<*>
                    if (list != null) return list
                }
            }
        }
        return null
    }

    /**
     * -1 marks an unknown size, which the count and remap hooks treat as no upper limit.
     */
    private fun adapterDataListSize(adapter: Any): Int = adapterDataList(adapter)?.size ?: -1

    private fun adapterElementAt(adapter: Any, pos: Int): Any? =
        runCatching {
            for (f in adapter.javaClass.declaredFields) {
                if (List::class.java.isAssignableFrom(f.type)) {
                    f.isAccessible = true
                    val list = f.get(adapter) as? List<*>
                    if (list != null && pos in list.indices) return list[pos]
                }
            }
            null
        }.getOrNull()

    private fun applyGroupFilter(list: MutableList<Any?>) {
        runCatching {
            masterList = unionMaster(masterList, list)
            filterListByGroup(list)
        }.onFailure {
            log("applyGroupFilter error (list likely immutable) - $it")
        }
    }

    private fun filterListByGroup(list: MutableList<Any?>) {
        if (activeCat == CAT_ALL) return
        val cat = activeCat
        runCatching {
            list.retainAll { classifyItem(it) == cat }
        }.onFailure {
            log("filterListByGroup error (list likely immutable) - $it")
        }
    }

    /**
     * Returns a new list holding master in order, then incoming rows with a new key. For example,
     * master keys [a, b] and incoming [b, c, c] give [a, b, c]. Keyless rows share the null key,
     * so only the first keyless row is ever kept.
     */
    private fun unionMaster(master: List<Any?>?, incoming: List<Any?>): MutableList<Any?> {
        if (master == null) return ArrayList(incoming)
        val out = ArrayList<Any?>(master)
        val keys = HashSet<String?>()
        for (item in master) keys.add(entryKey(item))
        for (item in incoming) {
            val k = entryKey(item)
            if (!keys.contains(k)) {
                keys.add(k)
                out.add(item)
            }
        }
        return out
    }

    private fun notifyAdapter() {
        runCatching {
            val adapter = adapterRef?.get() ?: return
            adapter.javaClass.getMethod("notifyDataSetChanged").invoke(adapter)
        }.onFailure {
            log("group notifyDataSetChanged failed - $it")
        }
    }

    /**
     * First removes rows with an exactly matching raw key from the adapter's own list, when keys
     * are given and the list is mutable. Then it copies that list into the snapshot and recomputes
     * the visible indices. When the list cannot be found, the snapshot is left empty.
     */
    private fun resyncGroupSnapshotFromAdapter(
        adapter: Any,
        keysToPurge: Set<String>? = null,
    ) {
        val list = adapterDataList(adapter)
        if (list is MutableList<*> && !keysToPurge.isNullOrEmpty()) {
            runCatching {
                @Suppress("UNCHECKED_CAST")
                val mlist = list as MutableList<Any?>
                val it = mlist.iterator()
                while (it.hasNext()) {
                    val k = entryKey(it.next())
                    if (k != null && keysToPurge.contains(k)) it.remove()
                }
            }.onFailure {
                log("resync purge skipped - $it")
            }
        }
        synchronized(groupFullSnapshot) {
            groupFullSnapshot.clear()
            if (list != null) groupFullSnapshot.addAll(list)
            recomputeGroupVisible()
        }
    }

    /**
     * With grouping on, the displayed position is mapped to the snapshot row, which is blocked
     * before the call. Afterwards the adapter lists from before and after are compared: if exactly
     * one row vanished, that row is blocked and purged, and the earlier guess is unblocked when it
     * is still listed. The list minus blocked rows is then saved through the manager. Any
     * exception runs the original call.
     */
    private fun deleteTrackHook(chain: XposedInterface.Chain): Any? {
        return runCatching {
            var item: Any? = chain.getArg(0)
            val pos = (chain.getArg(1) as? Int) ?: 0
            if (ModulePrefs.isClipboardGroupEnabled()) {
                val adapter = chain.thisObject
                val preLive = ArrayList<Any?>().apply {
                    adapterDataList(adapter)?.forEach { add(it) }
                }
                // the displayed position maps onto the full snapshot while a group is active
                val callThrough = if (activeCat != CAT_ALL) {
                    synchronized(groupFullSnapshot) {
                        recomputeGroupVisible()
                    }
                    // For example, with visible [0, 2], position 1 maps to snapshot index 2. A
                    // position outside the visible list is used as given.
                    val mpos = if (pos >= 0 && pos < groupVisibleIdx.size) groupVisibleIdx[pos] else pos
                    if (mpos >= 0 && mpos < groupFullSnapshot.size) item = groupFullSnapshot[mpos]
                    arrayOf<Any?>(item, mpos)
                } else null
                markDeletedEntry(item) // target exists during this call
                if (callThrough != null) {
                    chain.proceed(callThrough)
                } else {
                    chain.proceed()
                }
                val postLive = adapterDataList(adapter)
                var purgeKey = entryKey(item)
                if (preLive.isNotEmpty() && postLive != null) {
                    val postKeys = HashSet<String?>()
                    postLive.forEach { postKeys.add(entryKey(it)) }
                    val removedRows = preLive.filter { pre ->
                        val pk = entryKey(pre)
                        pk != null && pk !in postKeys
                    }
                    // Zero or several vanished rows leave the first mark as it is.
                    if (removedRows.size == 1) {
                        markDeletedEntry(removedRows[0]) // delete what actually died
                        purgeKey = entryKey(removedRows[0])
                        val keyAfter = entryKey(item)
                        if (keyAfter != null && keyAfter != purgeKey &&
                            keyAfter in postKeys
                        ) {
                            // we marked the wrong row: lift the pre-block
                            wipedKeys.remove(keyAfter)
                            wipedKeys.remove(normalizeKey(keyAfter))
                            persistDeletedKeys()
                        }
                    }
                }
                resyncGroupSnapshotFromAdapter(adapter, purgeKey?.let { setOf(it) })
                notifyAdapter()
                persistListMinusBlocked(chain.thisObject)
            } else {
                markDeletedEntry(item)
                removeFromGroupSnapshot(item)
                chain.proceed()
                persistListMinusBlocked(chain.thisObject)
            }
            Unit
        }.getOrElse {
            log("delete track capture failed - $it")
            chain.proceed()
        }
    }

    /**
     * Per-thread flag set while a remapped call runs, so nested position hooks on the same thread
     * pass through. remove() restores the false initial value.
     */
    private val bindRemapGuard = object : ThreadLocal<Boolean>() {
        override fun initialValue(): Boolean = false
    }

    /**
     * Answers getItem straight from the snapshot at the mapped position without running the
     * original. Positions that map outside the snapshot fall back to the original with the raw
     * position.
     */
    private fun remapGetItemHook(chain: XposedInterface.Chain): Any? {
        if (bindRemapGuard.get() == true) return chain.proceed()
        if (ModulePrefs.isClipboardGroupEnabled() && activeCat != CAT_ALL) {
            val pos = (chain.getArg(0) as? Int) ?: 0
            val mpos = if (pos >= 0) {
                if (pos < groupVisibleIdx.size) groupVisibleIdx[pos] else -1
            } else -1
            if (mpos >= 0) {
                if (mpos < groupFullSnapshot.size) {
                    return groupFullSnapshot[mpos]
                }
            }
        }
        return chain.proceed()
    }

    /**
     * Proceeds with the mapped position only when it lies inside the snapshot and, when the real
     * size is known, below it. For example, with visible [1, 4], position 1 maps to 4; a real size
     * of 4 rejects it, and the raw position is used.
     */
    private fun bindSwapGuardHook(chain: XposedInterface.Chain): Any? {
        if (bindRemapGuard.get() == true) return chain.proceed()
        val group = ModulePrefs.isClipboardGroupEnabled() && activeCat != CAT_ALL
        if (group) {
            val rawPos = (chain.getArg(0) as? Int) ?: 0
            val masterPos = if (rawPos >= 0) {
                if (rawPos < groupVisibleIdx.size) groupVisibleIdx[rawPos] else -1
            } else -1
            val cur = adapterDataListSize(chain.thisObject)
            val valid = masterPos in groupFullSnapshot.indices &&
                (cur < 0 || masterPos < cur)
            if (valid) {
                bindRemapGuard.set(true)
                return try {
                    chain.proceed(arrayOf<Any?>(masterPos))
                } finally {
                    bindRemapGuard.remove()
                }
            }
        }
        return chain.proceed()
    }

    /**
     * Same mapping and bounds as bindSwapGuardHook, applied to getItemId so ids follow the row
     * shown at each position.
     */
    private fun itemIdHook(chain: XposedInterface.Chain): Any? {
        if (bindRemapGuard.get() == true) return chain.proceed()
        val group = ModulePrefs.isClipboardGroupEnabled() && activeCat != CAT_ALL
        if (group) {
            val rawPos = (chain.getArg(0) as? Int) ?: 0
            val masterPos = if (rawPos >= 0) {
                if (rawPos < groupVisibleIdx.size) groupVisibleIdx[rawPos] else -1
            } else -1
            val cur = adapterDataListSize(chain.thisObject)
            val valid = masterPos in groupFullSnapshot.indices &&
                (cur < 0 || masterPos < cur)
            if (valid) {
                bindRemapGuard.set(true)
                return try {
                    chain.proceed(arrayOf<Any?>(masterPos))
                } finally {
                    bindRemapGuard.remove()
                }
            }
        }
        return chain.proceed()
    }

    /**
     * Runs after clearClipboardListItem or closeAll, so the snapshot matches the adapter list left
     * after the clear.
     */
    private fun clearResyncHook(chain: XposedInterface.Chain): Any? {
        val result = chain.proceed()
        runCatching {
            if (ModulePrefs.isClipboardGroupEnabled()) {
                resyncGroupSnapshotFromAdapter(chain.thisObject)
            }
        }.onFailure {
            log("clear resync failed - $it")
        }
        return result
    }

    /**
     * With a category active, the confirm clears only that category. The stored list is re-read
     * from the manager without blocked rows, cloud rows of the category are blocked, the rest is
     * written back and shown, and the removed rows are blocked. The original confirm does not run
     * on this path. With CAT_ALL, grouping off or missing list data, clearRestoreCaches blocks
     * every known row and the original runs.
     */
    @Suppress("UNCHECKED_CAST")
    private fun partialClearHook(chain: XposedInterface.Chain): Any? =
        runCatching {
            val self = chain.thisObject
            if (!ModulePrefs.isClipboardGroupEnabled() || activeCat == CAT_ALL) {
                clearRestoreCaches()
                return@runCatching chain.proceed()
            }
            val cat = activeCat
            val allList = objField(self, "mAllClipboardList") as? MutableList<Any?>
                ?: run { clearRestoreCaches(); chain.proceed(); return@runCatching null }
            val imeList = objField(self, "mCurrentImeClipboardList") as? MutableList<Any?>
            val mgr = Reflect.findClassIfExists(MIUI_CLIPBOARD_MANAGER, self.javaClass.classLoader)
            val ctx = objField(self, "mContext") as? Context
            val full = if (mgr != null && ctx != null) {
                runCatching {
                    val r = Reflect.callStaticMethod(mgr, "getClipboardData", ctx)
                    if (r is List<*>) r else null
                }.getOrElse {
                    log("partial clear: getClipboardData failed - $it")
                    null
                }
            } else null
            if (full == null) { clearRestoreCaches(); chain.proceed(); return@runCatching null }
            val wiped = ArrayList<Any?>()
            val rest = ArrayList<Any?>()
            for (item in full) {
                // Blocked rows go into neither list, so they also disappear from the list written
                // back.
                if (isEntryBlocked(item)) continue
                if (classifyItem(item) == cat) wiped.add(item) else rest.add(item)
            }
            runCatching {
                mergedCloudCache().forEach { c ->
                    if (classifyItem(c) == cat) markDeletedEntry(c)
                }
            }
            runCatching {
                val ctx = objField(self, "mContext") as? Context
                val mgr = Reflect.findClassIfExists(MIUI_CLIPBOARD_MANAGER, self.javaClass.classLoader)
                if (mgr != null && ctx != null) {
                    mgr.methods.firstOrNull {
                        it.name == "setClipboardModelList" && it.parameterTypes.size == 2
                    }?.also { m ->
                        m.isAccessible = true
                        m.invoke(null, ctx, ArrayList(rest))
                    }
                }
            }.onFailure {
                log("partial clear: restore local failed - $it")
            }
            allList.clear()
            allList.addAll(rest)
            imeList?.clear() // cleared in place; the panel keeps this list
            ensureDeletedKeysLoaded()
            wiped.forEach { markDeletedEntry(it) }
            val adapter = adapterRef?.get()
            val setList = setClipboardListMethod
            if (adapter != null && setList != null) {
                runCatching {
                    suppressCloudPrepend = true
                    setList.invoke(adapter, ArrayList(rest))
                }.onFailure {
                    log("partial clear: rebind failed - $it")
                }
                // Reset outside runCatching, so a failed rebind does not leave prepending switched
                // off.
                suppressCloudPrepend = false
            }
            null
        }.getOrElse {
            log("partial clear hook error - $it")
            clearRestoreCaches()
            chain.proceed()
        }

    /**
     * Blocks every row currently known (on screen, in the cloud cache, among seen images and in
     * masterList) at the newest time seen for its key. For example, key K seen at 50 and 80 is
     * blocked at 80, while an existing block at 90 is kept. The caches are then dropped and the
     * map is broadcast.
     */
    fun clearRestoreCaches() {
        ensureDeletedKeysLoaded()
        val pin = ClipboardPinHook.pinnedTime()
        val wiped = LinkedHashMap<String, Long>() // key -> maxSeenTime
        fun mark(k: String?, item: Any?) {
            if (k == null) return
            val t = entryTime(item) ?: 0L
            // The pinned row is recognised only by time, so any row with the same non-zero time is
            // also spared.
            if (pin != 0L && t == pin) return
            val prev = wiped[k]
            if (prev == null || t > prev) wiped[k] = t
        }
        runCatching {
            val adapter = adapterRef?.get()
            val shown = adapter?.javaClass?.getMethod("getAdapterList")?.invoke(adapter) as? List<*>
            shown?.forEach { mark(entryKey(it), it) }
        }.onFailure {
            log("capture wiped keys (display) failed - $it")
        }
        cloudCache?.forEach { mark(entryKey(it), it) }
        for ((k, v) in seenCloudImages) mark(k, v)
        masterList?.forEach { mark(entryKey(it), it) }
        wiped.forEach { (k, t) ->
            val nk = normalizeKey(k)
            val prev = wipedKeys[nk]
            if (prev != null && t <= prev) return@forEach // already blocked at a newer time
            wipedKeys[nk] = t
        }
        // Drops the earliest-inserted keys until 400 remain. persistDeletedKeys later cuts the map
        // to 200 by time.
        while (wipedKeys.size > 400) {
            val it = wipedKeys.keys.iterator()
            if (!it.hasNext()) break
            it.next()
            it.remove()
        }
        cloudCache = null
        seenCloudImages.clear()
        masterList = null
        persistDeletedKeys()
        log("panel wiped: caches cleared, blocked ${wiped.size} keys (total ${wipedKeys.size})")
    }

    /**
     * An unknown state counts as alive: a missing isShowing method or a non-boolean result returns
     * true.
     */
    internal fun isPanelAlive(panel: Any): Boolean =
        runCatching { (panel.javaClass.getMethod("isShowing").invoke(panel) as? Boolean) ?: true }
            .getOrDefault(true)

    /**
     * Drops the device part of an image key, so copies from different devices share one key:
     * img:A:t:10 and img:B:t:10 both become img:t:10. Already normalised keys have three parts and
     * stay as they are. A device or type containing a colon gives more parts, and the key is left
     * unchanged.
     */
    private fun normalizeKey(k: String): String {
        if (!k.startsWith("img:")) return k
        val parts = k.split(":")
        return if (parts.size == 4) "img:${parts[2]}:${parts[3]}" else k
    }

    /**
     * Looks up the normalised key first, then the raw key when it differs.
     */
    private fun wipedTimeOf(key: String?): Long? {
        if (key == null) return null
        val nk = normalizeKey(key)
        return wipedKeys[nk] ?: if (nk != key) wipedKeys[key] else null
    }

    /**
     * c: keys stay blocked whatever the row's time. Other keys stay blocked only while the row's
     * time is at or below the block time, with a missing time counting as 0.
     */
    private fun isEntryBlocked(entry: Any?): Boolean {
        val key = entryKey(entry) ?: return false
        val wt = wipedTimeOf(key) ?: return false
        if (key.startsWith("c:")) return true
        val t = entryTime(entry) ?: 0L
        return t <= wt
    }

    /**
     * null when the entry is null (the assertion's exception is caught), has no public getTime, or
     * returns something that is not a number.
     */
    private fun entryTime(entry: Any?): Long? =
        runCatching {
            val t = entry!!.javaClass.getMethod("getTime").invoke(entry)
            (t as? Number)?.toLong()
        }.getOrNull()

    /**
     * Keys are tried in order. First comes an image key from the first content element, made of
     * device, uriType and dataSize, with -1 when the size is absent. Next comes a c: key of device
     * and content fingerprint for cloud rows with content. Last comes the row's time as decimal
     * text, or null. For example, a local text row at time 1700 gets the key 1700.
     */
    private fun entryKey(entry: Any?): String? {
        if (entry == null) return null
        val content = determineContent(entry)
        if (!content.isNullOrEmpty()) {
            runCatching {
                val arr = JSONArray(content)
                if (arr.length() > 0) {
                    val o = arr.getJSONObject(0)
                    val uriType = o.optString("uriType")
                    if (uriType.contains("image")) {
                        val dev = stringGetter(entry, "getDeviceId") ?: ""
                        return "img:$dev:$uriType:${o.optLong("dataSize", -1L)}"
                    }
                }
            }
            if (isCloudEntry(entry)) {
                val fp = contentFingerprint(entry)
                if (!fp.isNullOrEmpty()) {
                    val dev = stringGetter(entry, "getDeviceId") ?: ""
                    // A fingerprint longer than 256 characters is replaced by its length and its
                    // hashCode, both in base 36.
                    val fpK = if (fp.length > 256) {
                        fp.length.toString(36) + ":" + fp.hashCode().toString(36)
                    } else fp
                    return "c:$dev:$fpK"
                }
            }
        }
        return entryTime(entry)?.toString()
    }

    private fun isCloudEntry(entry: Any?): Boolean {
        if (entry == null) return false
        return runCatching {
            (entry.javaClass.getMethod("isAcrossDevices").invoke(entry) as? Boolean) ?: false
        }.getOrElse {
            // fallback heuristic when the accessor is unavailable
            !stringGetter(entry, "getDeviceId").isNullOrEmpty()
        }
    }

    /**
     * Plain getContent text is used when present. Otherwise the content array is flattened to
     * text#uriType; per element. For example, [{text a}, {uriType x}] gives a#;#x;. An empty
     * result becomes null.
     */
    private fun contentFingerprint(entry: Any?): String? {
        if (entry == null) return null
        val text = stringGetter(entry, "getContent")
        if (!text.isNullOrEmpty()) return text
        return determineContent(entry)
            ?.let { c ->
                runCatching {
                    val array = JSONArray(c)
                    buildString {
                        for (i in 0 until array.length()) {
                            val o = array.optJSONObject(i) ?: continue
                            val t = o.optString("text").ifEmpty { o.optString("textItemData") }
                            val u = o.optString("uriType").ifEmpty { o.optString("uriItemType") }
                            append(t)
                            append('#')
                            append(u)
                            append(';')
                        }
                    }
                }.getOrNull()
            }
            ?.takeIf { it.isNotEmpty() }
    }

    /**
     * getDetermineContent is used when it returns a string, and getContent is the fallback.
     */
    private fun determineContent(entry: Any): String? =
        stringGetter(entry, "getDetermineContent") ?: stringGetter(entry, "getContent")

    /**
     * null when the public method is missing, throws, or returns something that is not a String.
     */
    private fun stringGetter(target: Any, method: String): String? =
        runCatching {
            val m = target.javaClass.getMethod(method)
            val result = m.invoke(target)
            result as? String
        }.getOrNull()

    /**
     * Checks strict descent: the parent view itself does not count as its own descendant.
     */
    private fun isDescendantOf(parent: View, maybeChild: View): Boolean {
        var p = maybeChild.parent
        while (p != null) {
            if (p === parent) return true
            p = p.parent
        }
        return false
    }

    /**
     * Flattens line breaks and cuts log text to 24 characters plus an ellipsis.
     */
    private fun briefText(s: String): String {
        val flat = s.replace('\n', ' ').replace('\r', ' ').trim()
        return if (flat.length <= 24) flat else flat.substring(0, 24) + "\u2026"
    }

    private fun diagEntry(entry: Any?): String {
        val key = entryKey(entry)
        val t = entryTime(entry)
        val cls = entry?.javaClass?.simpleName ?: "null"
        return "$cls|key=$key|t=$t|c=${contentBrief(entry)}"
    }

    /**
     * Each element gives its text, [img] for an image uriType, [uriType] for another type, or
     * [thumb]; elements with none of these are skipped. "-" means nothing usable was found, and
     * "?" means a parse failure.
     */
    private fun contentBrief(entry: Any?): String {
        if (entry == null) return "null"
        return runCatching {
            val content = determineContent(entry)
            if (!content.isNullOrEmpty()) {
                val arr = JSONArray(content)
                val parts = ArrayList<String>()
                for (i in 0 until arr.length()) {
                    val o = arr.optJSONObject(i) ?: continue
                    val text = o.optString("text").ifEmpty { o.optString("textItemData") }
                    val ut = o.optString("uriType")
                    if (text.isNotEmpty()) {
                        parts.add(briefText(text))
                    } else if (ut.contains("image")) {
                        parts.add("[img]")
                    } else if (ut.isNotEmpty()) {
                        parts.add("[" + ut + "]")
                    } else if (o.optString("thumbImage").isNotEmpty()) {
                        parts.add("[thumb]")
                    }
                }
                if (parts.isNotEmpty()) return parts.joinToString("+")
            } else {
                val content2 = stringGetter(entry, "getContent")
                if (!content2.isNullOrEmpty()) return briefText(content2)
            }
            "-"
        }.getOrDefault("?")
    }

    /**
     * Logs every row for lists up to 30 long. Longer lists show the first 15 and the last; for
     * example, 40 rows log indices 0 to 14 and 39.
     */
    private fun logListSnapshot(list: List<*>) {
        runCatching {
            val n = list.size
            if (n == 0) {
                log("list snapshot: empty")
                return
            }
            val cap = 15
            val take = if (n > 30) cap else n
            val sb = StringBuilder().append("list snapshot n=").append(n).append(" ::")
            for (i in 0 until take) {
                sb.append(" [").append(i).append("]").append(contentBrief(list[i]))
            }
            if (n > 30) sb.append(" \u2026[").append(n - 1).append("]").append(contentBrief(list[n - 1]))
            log(sb.toString())
        }
    }

    /**
     * Calls the panel's own setRemoteDataToView. A class without that method makes this a no-op.
     */
    internal fun invokeMerge(panel: Any) {
        runCatching {
            val merge = getMergeMethod(panel.javaClass)
            if (merge != null) {
                merge.invoke(panel)
                return
            }
        }.onFailure {
            log("force-merge error - $it")
        }
    }

    private fun getMergeMethod(cls: Class<*>): Method? =
        synchronized(mergeMethodCache) {
            if (!mergeMethodCache.containsKey(cls)) {
                val m = runCatching {
                    cls.getDeclaredMethod("setRemoteDataToView").apply { isAccessible = true }
                }.getOrNull()
                mergeMethodCache[cls] = m
            }
            mergeMethodCache[cls]
        }

    /**
     * popupRef follows every show. The rest runs once per panel instance. The blocklist loads
     * before the class hooks so the first list they see is already filtered. Then come an
     * immediate merge, a retry after MERGE_DELAY_MS and the periodic cloud retry.
     */
    private fun scheduleMerge(panel: Any) {
        popupRef = WeakReference(panel)
        if (mergedPanels.containsKey(panel)) return
        mergedPanels[panel] = true
        // Cleared for each newly set-up panel, so cloud rows have to arrive again for this panel.
        cloudSeen = false
        ensureDeletedKeysLoaded()
        val cl = panel.javaClass.classLoader
        ensurePanelClassHooks(cl)
        val group = ModulePrefs.isClipboardGroupEnabled()
        log("group gate = $group (panel ${panel.javaClass.name})")
        if (group) {
            val ctx = (panel as? PopupWindow)?.contentView?.context
            resetGroupToAll(ctx)
            // Posted to the main looper, so the chip injection runs after this show hook has
            // returned.
            mainHandler.post { runDeferred(panel) }
        }
        invokeMerge(panel)
        mainHandler.postDelayed({ retryMergeTask(panel, group) }, MERGE_DELAY_MS)
        startCloudRetry(panel)
        log("force setRemoteDataToView on panel open")
    }

    private fun startCloudRetry(panel: Any) {
        // re-run the merge until cloud rows arrive, the panel closes or the retries run out
        val attempt = object : Runnable {
            private var tries = 0

            override fun run() {
                if (cloudSeen || !isPanelAlive(panel)) return
                invokeMerge(panel)
                if (++tries < CLOUD_RETRY_MAX) mainHandler.postDelayed(this, CLOUD_RETRY_MS)
            }
        }
        mainHandler.postDelayed(CloudRetryTask(panel), CLOUD_RETRY_MS)
    }

    /**
     * The panel is checked by its view texts once. The clipboard tab is reused while it is still
     * inside the content. The selected tab decides the page state, the tab gets the category
     * label, and the double-tap overlay is attached. Without a phrase tab, the recorded page state
     * stays as it was.
     */
    private fun injectGroupChip(panel: Any) {
        val popup = panel as? PopupWindow ?: return
        val content = popup.contentView as? ViewGroup ?: return
        val ctx = content.context ?: return
        if (confirmedPanel?.get() !== panel) {
            if (!isClipboardPanel(content)) {
                log("group inject skipped: not clipboard panel (likely keyboard), content=${content.javaClass.name}")
                return
            }
            confirmedPanel = WeakReference(panel)
        }
        contentRef = WeakReference(content)
        var tab = tabRef?.get()
        if (tab == null || !isDescendantOf(content, tab)) {
            tab = findClipboardTab(content)
            if (tab != null) tabRef = WeakReference(tab)
        }
        if (tab == null) {
            log("group inject: clipboard tab TextView not found")
            return
        }
        val phrase = findPhraseTab(content)
        if (phrase != null) phraseTabRef = WeakReference(phrase)
        if (phrase != null) {
            val phraseSel = phrase.isSelected || clickableAncestor(phrase)?.isSelected == true
            val clipSel = tab.isSelected || clickableAncestor(tab)?.isSelected == true
            if (phraseSel) {
                clipboardPageActive = false
            } else if (clipSel) {
                clipboardPageActive = true
            }
        }
        applyTabLabel()
        log("group inject: content=${content.javaClass.name} tab=${tab.javaClass.name} phraseTab=${phrase?.javaClass?.name} activeClipboard=${isClipboardPageActive()}")
        attachDoubleTapOverlay(content, tab, ctx)
        return
    }

    @JvmStatic fun runDeferred(panel: Any) {
        runCatching {
            injectGroupChip(panel)
            log("group chip inject posted & ran")
        }.onFailure {
            log("group chip inject failed - $it")
        }
    }

    private fun retryMergeTask(panel: Any, group: Boolean) {
        runCatching { invokeMerge(panel) }
        if (group) {
            runCatching { injectGroupChip(panel) }.onFailure {
                log("group chip re-inject failed - $it")
            }
        }
    }

    /**
     * Text written into the clipboard tab. CAT_ALL and unknown ids return the same string
     * findClipboardTab searches for first. Any other label no longer matches those texts, so the
     * cached tabRef is what keeps a relabelled tab reachable.
     */
    private fun labelFor(cat: Int): String = when (cat) {
        CAT_LINK -> "\u94fe\u63a5"
        CAT_IMGTEXT -> "\u56fe\u6587"
        CAT_TEXT -> "\u6587\u672c"
        CAT_OTHER -> "\u5176\u4ed6"
        CAT_AV -> "\u97f3\u89c6\u9891"
        CAT_APK -> "\u5b89\u88c5\u5305"
        CAT_MULTI -> "\u591a\u6587\u4ef6"
        CAT_FILE -> "\u6587\u4ef6"
        else -> "\u526a\u8d34\u677f"
    }

    /**
     * Only children are tested, and the walk stops at the first TextView containing any label.
     */
    private fun isClipboardPanel(content: View): Boolean {
        var found = false
        fun walk(v: View?) {
            if (found || v == null) return
            if (v is ViewGroup) {
                for (i in 0 until v.childCount) {
                    val c = v.getChildAt(i)
                    if (c is TextView) {
                        val t = c.text?.toString().orEmpty()
                        if (t.contains("\u526a\u8d34\u677f") || t.contains("\u5e38\u7528\u8bed") || t.contains("Clipboard")) {
                            found = true
                            return
                        }
                    }
                    walk(c)
                }
            }
        }
        walk(content)
        return found
    }

    private fun findClipboardTab(content: View): TextView? =
        findTabByTexts(content, listOf("\u526a\u8d34\u677f", "Clipboard"))

    private fun findPhraseTab(content: View): TextView? =
        findTabByTexts(content, listOf("\u5e38\u7528\u8bed", "\u5e38\u7528"))

    /**
     * Collects every non-group TextView whose text contains a label, then prefers the first that
     * is clickable itself or through an ancestor. If none is clickable, the shortest text wins,
     * and the first one wins ties. For example, unclickable texts ABC and AB give AB.
     */
    private fun findTabByTexts(content: View, labels: List<String>): TextView? {
        val hits = ArrayList<TextView>()
        fun walk(v: View?) {
            if (v == null) return
            if (v is ViewGroup) {
                for (i in 0 until v.childCount) walk(v.getChildAt(i))
            } else if (v is TextView) {
                val t = v.text?.toString().orEmpty()
                if (labels.any { t.contains(it) }) hits.add(v)
            }
        }
        walk(content)
        if (hits.isEmpty()) return null
        fun clickable(tv: TextView): Boolean {
            if (tv.isClickable || tv.hasOnClickListeners()) return true
            return clickableAncestor(tv) != null
        }
        hits.firstOrNull { clickable(it) }?.let { return it }
        if (hits.size == 1) return hits[0]
        var best = hits[0]
        var bestLen = best.text?.length ?: 0
        for (i in 1 until hits.size) {
            val len = hits[i].text?.length ?: 0
            if (bestLen > len) {
                best = hits[i]
                bestLen = len
            }
        }
        return best
    }

    private fun clickTarget(tab: View): View {
        return clickableAncestor(tab) ?: tab
    }

    /**
     * Nearest ancestor that is clickable or has a click listener; the view itself is not tested.
     */
    private fun clickableAncestor(view: View): View? {
        var parent = view.parent
        while (parent is View) {
            if (parent.isClickable || parent.hasOnClickListeners()) return parent
            parent = parent.parent
        }
        return null
    }

    /**
     * Skips when an overlay is already a child of this content or one is still pending. An overlay
     * left under another parent is removed first. Creation then goes through content.post.
     */
    private fun attachDoubleTapOverlay(
        content: ViewGroup,
        tab: TextView,
        ctx: Context,
    ) {
        if (tabOverlayBusy) return
        val existing = tabOverlayRef?.get()
        if (existing != null && existing.parent === content) return
        // detach a stale overlay from its old parent
        if (existing != null && existing.parent != null) {
            (existing.parent as? ViewGroup)?.removeView(existing)
        }
        tabOverlayBusy = true
        content.post {
            addDoubleTapOverlay(tab, content, ctx)
        }
    }

    /**
     * Places a transparent clickable view over the tab's click target. Its margins are the gap
     * between the two global rectangles minus the content padding. For example, a target at (120,
     * 40) and content at (100, 30) with padding 4 and 2 give margins 16 and 8. An unmeasured or
     * zero-sized target skips the overlay.
     */
    private fun addDoubleTapOverlay(
        tab: TextView,
        content: ViewGroup,
        ctx: Context,
    ) {
        tabOverlayBusy = false
        val target = clickTarget(tab) // clickable ancestor, else the tab itself
        val tabRect = Rect()
        val contentRect = Rect()
        if (!target.getGlobalVisibleRect(tabRect) ||
            !content.getGlobalVisibleRect(contentRect)
        ) {
            log("group double-tap overlay: layout not ready, skip")
            return
        }
        val w = tabRect.width()
        val h = tabRect.height()
        if (w <= 0 || h <= 0) {
            log("group double-tap overlay: zero size, skip")
            return
        }
        val left = tabRect.left - contentRect.left - content.paddingLeft
        val top = tabRect.top - contentRect.top - content.paddingTop
        val overlay = View(ctx).apply {
            setBackgroundColor(android.graphics.Color.TRANSPARENT)
            isClickable = true // intercept, never reach the real tab
        }
        // positioned over the tab by its margins
        val lp = FrameLayout.LayoutParams(w, h).apply {
            gravity = android.view.Gravity.NO_GRAVITY
            this.leftMargin = left
            this.topMargin = top
        }
        // A release within touch slop counts as a tap. A tap within the double-tap timeout of the
        // previous forwarded tap cycles the category, so the first tap of a double tap has already
        // clicked the real tab. Every event is consumed.
        overlay.setOnTouchListener(object : View.OnTouchListener {
            private val slop = ViewConfiguration.get(ctx).scaledTouchSlop
            private var downX = 0f
            private var downY = 0f
            private var moved = false
            private var lastUpMs = 0L

            override fun onTouch(v: View, ev: MotionEvent): Boolean {
                when (ev.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = ev.rawX
                        downY = ev.rawY
                        moved = false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (abs(ev.rawX - downX) > slop || abs(ev.rawY - downY) > slop) moved = true
                    }
                    MotionEvent.ACTION_UP -> {
                        if (!moved) {
                            val now = SystemClock.uptimeMillis()
                            if (now - lastUpMs <= ViewConfiguration.getDoubleTapTimeout()) {
                                // double tap: switch to the next category
                                lastUpMs = 0L
                                cycleGroupCategory(ctx)
                            } else {
                                // single tap: hand the click to the real tab
                                lastUpMs = now
                                target.performClick()
                            }
                        }
                    }
                }
                return true
            }
        })
        content.addView(overlay, lp)
        content.requestLayout()
        tabOverlayRef = WeakReference(overlay)
        log("group double-tap overlay attached: left=$left top=$top w=$w h=$h tab=${tab.javaClass.name}")
    }

    /**
     * Searches for the tab again only when the cached one is gone or no longer under the content.
     */
    private fun applyTabLabel() {
        val lbl = labelFor(activeCat)
        val c = contentRef?.get()
        var tab = tabRef?.get()
        if (c != null && (tab == null || !isDescendantOf(c, tab))) {
            tab = findClipboardTab(c)
            if (tab != null) tabRef = WeakReference(tab)
        }
        runCatching { tab?.text = lbl }
    }

    /**
     * A selected clipboard tab wins over a selected phrase tab. With neither selected, the state
     * last recorded by injectGroupChip is used.
     */
    internal fun isClipboardPageActive(): Boolean {
        val tab = tabRef?.get()
        val phrase = phraseTabRef?.get()
        val clipSel = tab != null && (tab.isSelected || clickableAncestor(tab)?.isSelected == true)
        val phraseSel = phrase != null && (phrase.isSelected || clickableAncestor(phrase)?.isSelected == true)
        return when {
            clipSel -> true
            phraseSel -> false
            else -> clipboardPageActive
        }
    }

    /**
     * Tallies which categories hold unblocked rows across the snapshot and masterList, counting
     * each key once. It then walks the fixed order starting after the current category and takes
     * the first category that has rows and shows at least one. For example, from CAT_TEXT with
     * only links and files present, CAT_IMGTEXT and CAT_OTHER are skipped and CAT_FILE is chosen.
     * CAT_ALL always qualifies, so one loop ends there at the latest.
     */
    internal fun cycleGroupCategory(ctx: Context?) {
        if (!isClipboardPageActive()) {
            log("group cycle blocked: not in clipboard page")
            return
        }
        val seenKeys = HashSet<String>()
        val present = BooleanArray(9)
        fun tally(item: Any?) {
            if (item == null || isEntryBlocked(item)) return
            val k = entryKey(item) ?: return
            if (!seenKeys.add(k)) return
            val cat = classifyItem(item)
            if (cat >= 0 && cat < present.size) present[cat] = true
        }
        synchronized(groupFullSnapshot) {
            for (item in groupFullSnapshot) tally(item)
        }
        masterList?.forEach { tally(it) }
        if (!present.any { it }) {
            log("group cycle blocked: clipboard empty")
            return
        }
        val order = intArrayOf(
            CAT_LINK, CAT_TEXT, CAT_IMGTEXT, CAT_OTHER, CAT_FILE, CAT_AV, CAT_APK, CAT_MULTI, CAT_ALL,
        )
        // A category missing from the order starts the search at CAT_LINK.
        val fromIdx = order.indexOf(activeCat).let { if (it < 0) order.size - 1 else it }
        val from = activeCat
        for (step in 1..order.size) {
            val cand = order[(fromIdx + step) % order.size]
            val available = cand == CAT_ALL || present[cand]
            if (!available) continue
            switchGroupCategory(cand, ctx)
            // a category whose rows could not be shown is skipped
            val verified = cand == CAT_ALL || groupVisibleIdx.isNotEmpty()
            if (!verified) {
                log("group cycle skip blank render: $cand (snapshot has no such row)")
                // switchGroupCategory has already saved the candidate, so the previous category is
                // restored and saved again before the next candidate is tried.
                activeCat = from
                saveGroupPref(ctx)
                continue
            }
            log("group cycle: $from -> $cand (has=${present.joinToString("") { if (it) "1" else "0" }}) visible=${groupVisibleIdx.size}")
            return
        }
        switchGroupCategory(from, ctx)
        log("group cycle blocked: no available group")
    }

    /**
     * Saves the new category. When the snapshot has no row of it, it re-adds that category's rows
     * from masterList through setClipboardList. Then it copies the adapter list into the snapshot,
     * recomputes the visible positions, refreshes the adapter and relabels the tab.
     */
    private fun switchGroupCategory(newCat: Int, ctx: Context?) {
        runCatching {
            activeCat = newCat
            saveGroupPref(ctx)
            if (newCat != CAT_ALL) {
                val any = synchronized(groupFullSnapshot) {
                    groupFullSnapshot.any { classifyItem(it) == newCat }
                }
                if (!any) restoreMissingRows(newCat)
            }
            val adapter = adapterRef?.get()
            if (adapter != null) {
                resyncGroupSnapshotFromAdapter(adapter)
            } else {
                synchronized(groupFullSnapshot) { recomputeGroupVisible() }
            }
            notifyAdapter()
            applyTabLabel()
            log("switched group to $newCat (adapter filter), visible=${groupVisibleIdx.size}")
        }.onFailure {
            log("switchGroupCategory error - $it")
        }
    }

    /**
     * Appends every unblocked masterList row of the category whose key is not already shown, in
     * master order, and sends the result through setClipboardList. Returns the number added, or 0
     * when the adapter, masterList, the method or the list is missing.
     */
    private fun restoreMissingRows(cat: Int): Int = runCatching {
        val adapter = adapterRef?.get() ?: return@runCatching 0
        val master = masterList ?: return@runCatching 0
        val setList = setClipboardListMethod ?: return@runCatching 0
        val current = adapterDataList(adapter) ?: return@runCatching 0
        ensureDeletedKeysLoaded()
        val seen = HashSet<String?>()
        current.forEach { seen.add(entryKey(it)) }
        val missing = ArrayList<Any?>()
        for (item in master) {
            if (item == null || isEntryBlocked(item)) continue
            if (classifyItem(item) != cat) continue
            val k = entryKey(item) ?: continue
            if (seen.add(k)) missing.add(item)
        }
        if (missing.isEmpty()) return@runCatching 0
        val merged = ArrayList<Any?>(current)
        merged.addAll(missing)
        setList.isAccessible = true
        setList.invoke(adapter, merged)
        missing.size
    }.getOrElse {
        log("restoreMissingRows failed - $it")
        0
    }

    /**
     * Removes only the first snapshot row whose raw key matches exactly, then recomputes
     * visibility.
     */
    private fun removeFromGroupSnapshot(item: Any?) {
        val k = entryKey(item) ?: return
        synchronized(groupFullSnapshot) {
            val it = groupFullSnapshot.iterator()
            while (it.hasNext()) {
                if (entryKey(it.next()) == k) { it.remove(); break }
            }
            recomputeGroupVisible()
        }
    }

    /**
     * Works on a copy of the snapshot. Under CAT_ALL, display positions are snapshot positions.
     * Negative or out-of-range positions give null.
     */
    internal fun currentDisplayItem(pos: Int): Any? {
        val snap = synchronized(groupFullSnapshot) { ArrayList<Any?>(groupFullSnapshot) }
        if (snap.isEmpty() || pos < 0) return null
        val mpos = if (activeCat != CAT_ALL) {
            synchronized(groupVisibleIdx) {
                if (pos >= 0 && pos < groupVisibleIdx.size) groupVisibleIdx[pos] else -1
            }
        } else pos
        return if (mpos in snap.indices) snap[mpos] else null
    }

    /**
     * Recomputes visibility first, so blocks added since the last recompute are applied before the
     * lookup.
     */
    internal fun currentDisplayItemFresh(pos: Int): Any? {
        synchronized(groupFullSnapshot) { recomputeGroupVisible() }
        return currentDisplayItem(pos)
    }

    internal fun currentGroupCat(): Int = activeCat

    /**
     * Blocks the row's normalised key at its time, keeping a later existing time; a row without a
     * time blocks at 0 and a row without a key is skipped. It then trims the map to 400 and
     * removes the row from seen images and all masterList rows with that normalised key. Cloud
     * cache rows with that key go when their key is c: or img: or their time is not newer. Finally
     * the map is broadcast.
     */
    fun markDeletedEntry(item: Any?) {
        ensureDeletedKeysLoaded()
        val key = entryKey(item)
        val t = entryTime(item) ?: 0L
        if (key == null) {
            log("single delete: entryKey unresolved, skip - ${diagEntry(item)}")
            return
        }
        val nk = normalizeKey(key)
        val prev = wipedKeys[nk]
        if (prev == null || t > prev) wipedKeys[nk] = t
        val diag = diagEntry(item)
        log("MARK DELETE: key=$nk t=$t old=$prev diag=$diag")
        while (wipedKeys.size > 400) {
            val first = wipedKeys.keys.iterator()
            if (!first.hasNext()) break
            wipedKeys.remove(first.next())
        }
        seenCloudImages.remove(key)
        seenCloudImages.remove(nk)
        masterList?.let { master ->
            val it = master.iterator()
            var removed = false
            while (it.hasNext()) {
                val k = entryKey(it.next())
                if (k != null && normalizeKey(k) == nk) {
                    it.remove()
                    removed = true
                }
            }
            if (removed) log("single delete: purged master rows for $nk")
        }
        cloudCache?.let { cloud ->
            val kept = ArrayList<Any?>()
            for (c in cloud) {
                val k = entryKey(c)
                val ct = entryTime(c) ?: 0L
                val sameEntry = k != null && normalizeKey(k) == nk
                val cloudTwin = k != null && k.startsWith("c:")
                val isImgTwin = k != null && k.startsWith("img:")
                val stale = ct <= t
                if (sameEntry && (cloudTwin || isImgTwin || stale)) continue
                kept.add(c)
            }
            if (kept.size != cloud.size) cloudCache = kept
        }
        persistDeletedKeys()
        log("single delete marked: ${diagEntry(item)} (blocked ${wipedKeys.size} keys)")
    }

    /**
     * Keeps only the 200 entries with the latest times before sending; for example, 205 entries
     * lose the 5 lowest times. The JSON maps each key to its time.
     */
    private fun persistDeletedKeys() {
        runCatching {
            val entries = wipedKeys.entries.sortedBy { it.value }
            val over = entries.size - 200
            if (over > 0) {
                entries.take(over).forEach { wipedKeys.remove(it.key) }
            }
            val out = JSONObject()
            for ((k, v) in wipedKeys) out.put(k, v)
            val json = out.toString()
            sendUpdateToSystem(json)
            log("deleted keys persisted: ${wipedKeys.size} entries")
        }.onFailure {
            log("deleted keys persist failed - $it")
        }
    }

    /**
     * Saves the live rows except the rows that isEntryBlocked finds still blocked by the block map.
     */
    private fun persistListMinusBlocked(adapter: Any?) {
        if (adapter == null) return
        runCatching {
            // Needs mContext declared on the adapter's own class and the manager class; without
            // either nothing is saved.
            val ctx = objField(adapter, "mContext") as? Context
            val mgr = Reflect.findClassIfExists(MIUI_CLIPBOARD_MANAGER, adapter.javaClass.classLoader)
            if (mgr == null || ctx == null) return@runCatching
            val live = adapterDataList(adapter) ?: return@runCatching
            val kept = ArrayList<Any?>()
            for (item in live) {
                if (!isEntryBlocked(item)) kept.add(item)
            }
            mgr.methods.firstOrNull {
                it.name == "setClipboardModelList" && it.parameterTypes.size == 2
            }?.also { m ->
                m.isAccessible = true
                m.invoke(null, ctx, kept)
            }
        }.onFailure {
            log("delete persist failed - $it")
        }
    }

    /**
     * Blocks the argument before the original delete runs, while the row still exists. A failure
     * to mark does not stop the delete.
     */
    private fun deleteSavedFileHook(chain: XposedInterface.Chain): Any? {
        runCatching {
            markDeletedEntry(chain.getArg(0))
        }.onFailure {
            log("deleteSavedFile capture failed - $it")
        }
        return chain.proceed()
    }

    /**
     * Any type not listed, including -1 for a row whose getType gives no number, falls to the
     * content check. Type-0 rows with an image element therefore count as CAT_IMGTEXT, and
     * fixImageType's retyping to 11 or 12 moves an entry into CAT_IMGTEXT too.
     */
    private fun classifyItem(item: Any?): Int {
        return when (itemType(item)) {
            2, 3 -> CAT_LINK
            11, 12, 13 -> CAT_IMGTEXT
            10 -> CAT_TEXT
            14 -> CAT_OTHER
            20, 21 -> CAT_AV
            23 -> CAT_APK
            24 -> CAT_MULTI
            15, 16, 17, 18, 19, 22 -> CAT_FILE
            else -> if (itemHasImage(item)) CAT_IMGTEXT else CAT_TEXT
        }
    }

    /**
     * -1 when getType's result is not a number.
     */
    private fun itemType(item: Any?): Int {
        if (item == null) return -1
        val t = Reflect.callMethod(item, "getType")
        return if (t is Number) t.toInt() else -1
    }

    /**
     * The image test here ignores case, while fixImageType and entryKey match image
     * case-sensitively.
     */
    private fun itemHasImage(item: Any?): Boolean {
        if (item == null) return false
        val contentStr = determineContent(item) ?: return false
        return runCatching {
            val arr = JSONArray(contentStr)
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                val ut = o.optString("uriType")
                if (ut.contains("image", true) || o.optString("thumbImage").isNotEmpty()) return true
            }
            false
        }.getOrDefault(false)
    }

    private fun itemText(item: Any?): String? {
        if (item == null) return null
        val contentStr = determineContent(item) ?: return null
        return runCatching {
            val arr = JSONArray(contentStr)
            val sb = StringBuilder()
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                val t = o.optString("text").ifEmpty { o.optString("textItemData") }
                if (t.isNotEmpty()) sb.append(t).append("\n")
            }
            sb.toString().trim().ifEmpty { null }
        }.getOrNull()
    }

    /**
     * Rows are checked in list order. A row at or below its block time is removed, and a newer row
     * lifts the block, even for c: keys. For example, with a block at 100, rows at 90 then 120
     * drop the first and then lift the block; in the reverse order both stay. Returns true and
     * broadcasts the map only when a row was removed.
     */
    private fun dropBlockedEntries(list: MutableList<Any?>): Boolean {
        ensureDeletedKeysLoaded()
        if (wipedKeys.isEmpty()) return false
        var removed = 0
        runCatching {
            val it = list.iterator()
            while (it.hasNext()) {
                val item = it.next()
                val k = entryKey(item) ?: continue
                val wt = wipedTimeOf(k) ?: continue
                val t = entryTime(item) ?: 0L
                if (t <= wt) {
                    it.remove()
                    removed++
                    log("BLOCK display: $k t=$t wt=$wt diff=${t - wt}")
                } else {
                    val nk = normalizeKey(k)
                    wipedKeys.remove(nk)
                    log("wipe block lifted (display): $k (t=$t > wiped t=$wt)")
                }
            }
        }.onFailure {
            log("dropBlockedEntries skipped - $it")
            return false
        }
        if (removed > 0) {
            log("drop $removed deleted rows from display list")
            persistDeletedKeys()
        }
        return removed > 0
    }

    /**
     * Image rows sharing a normalised key (same type and data size, any device) collapse to one
     * row. On equal times the earliest position wins, and a missing time counts as 0.
     */
    private fun dedupImageRows(list: MutableList<Any?>) {
        if (list.size < 2) return
        runCatching {
            // keep only the newest row of each image key
            val bestIdx = HashMap<String, Int>()
            val bestT = HashMap<String, Long>()
            for (idx in list.indices) {
                val item = list[idx]
                val k = entryKey(item) ?: continue
                if (!k.startsWith("img:")) continue
                val nk = normalizeKey(k)
                val t = entryTime(item) ?: 0L
                if (bestIdx[nk] == null || t > (bestT[nk] ?: 0L)) {
                    bestIdx[nk] = idx
                    bestT[nk] = t
                }
            }
            if (bestIdx.isEmpty()) return
            val it = list.iterator()
            var removed = 0
            // pos counts original indices, including removed rows, so it matches the indices
            // stored in bestIdx.
            var pos = 0
            while (it.hasNext()) {
                val item = it.next()
                val k = entryKey(item)
                if (k != null && k.startsWith("img:")) {
                    val nk = normalizeKey(k)
                    val keep = bestIdx[nk]
                    if (keep != null && keep != pos) {
                        it.remove()
                        removed++
                        val t = entryTime(item)
                        val keepT = bestT[nk]
                        log("dedup image row: $k t=$t keep=$keepT")
                    }
                }
                pos++
            }
            if (removed > 0) log("dedup removed $removed duplicate image rows")
        }.onFailure {
            log("dedupImageRows skipped - $it")
        }
    }
}
