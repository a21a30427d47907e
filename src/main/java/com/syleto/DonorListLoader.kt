package com.syleto

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL

/**
 * Fetches the donor list from a shared Tencent Docs sheet and returns
 * plain "channel / nickname — amount" strings.
 *
 * The page carries its cells as identifiers holding the cell text and
 * its canvas coordinates (X, Y). Cells are bucketed into rows by Y and
 * into columns by X.
 *
 * The last good list is kept in memory and in SharedPreferences; on any
 * failure the caller gets that list (or null) through the failure
 * callback.
 */
object DonorListLoader {

    /**
     * Application context used for SharedPreferences, and the last good
     * list; [attach] seeds the list from disk, [fetch] updates it on
     * every success.
     */
    @Volatile private var appCtx: Context? = null
    @Volatile private var lastGood: List<String>? = null

    /**
     * Remember the application context and seed the cache from
     * SharedPreferences. Non-throwing.
     */
    fun attach(context: Context) {
        // Keeps the application context rather than the caller's. If this throws, appCtx stays
        // null, and every disk read and write becomes a no-op.
        appCtx = try { context.applicationContext } catch (_: Throwable) { null }
        // Does not overwrite a list that a fetch already stored before attach ran.
        if (lastGood == null) lastGood = readDisk()
    }

    /** Return the cached list, reading it from disk if needed; null if there is none. */
    fun cached(): List<String>? = lastGood ?: readDisk()?.also { lastGood = it }

    private const val TAG = "CFDonor"
    private const val PAGE_URL =
        "https://docs.qq.com/sheet/EXAMPLESHEETID?tab=EXAMPLETAB"

    /** Run-time setting: a JVM system property that points the donor page elsewhere (tests: the local stand-in). */
    const val URL_SETTING = "syleto.donors.url"

    /** User agents tried in turn, one request each. */
    private val UAS = arrayOf(
        "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 " +
            "Chrome/120.0 Mobile Safari/537.36",
        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 " +
            "Chrome/120.0 Safari/537.36"
    )

    /**
     * Column geometry on the canvas. Cells with X outside
     * [COL_X_MIN]..[COL_X_MAX] are ignored; below [COL_CHANNEL_MAX] is the
     * channel, below [COL_NICK_MAX] the nickname, the rest the amount.
     */
    private const val COL_X_MIN = 95.0
    private const val COL_X_MAX = 400.0
    private const val COL_CHANNEL_MAX = 150.0
    private const val COL_NICK_MAX = 280.0

    /** Cells with a Y above this line are ignored. */
    private const val ROW_Y_MIN = 35.0

    /**
     * Fetch the sheet on a background thread. [onReady] receives the
     * parsed rows; [onFailed] receives the last good list (or null) on any
     * error or empty result. Both callbacks run on the main thread.
     */
    fun fetch(onReady: (List<String>) -> Unit, onFailed: (List<String>?) -> Unit) {
        // The request runs on its own thread because Android rejects network calls on the main
        // thread.
        Thread({
            try {
                Log.d(TAG, "fetch begin: $PAGE_URL")
                val html = get(PAGE_URL)
                if (html == null) {
                    Log.w(TAG, "fetch abort: empty response / non-200")
                    throw IllegalStateException("empty response")
                }
                Log.d(TAG, "fetch html len=${html.length}")
                val parsed = parse(html)
                Log.d(TAG, "parsed rows=${parsed.size}")
                if (parsed.isEmpty()) {
                    throw IllegalStateException("no usable donor row")
                }
                // Memory is updated first. Without attach, writeDisk does nothing, but the list
                // still lives in memory.
                lastGood = parsed
                writeDisk(parsed)
                main.post { onReady(parsed) }
            } catch (t: Throwable) {
                Log.w(TAG, "fetch failed: ${t.javaClass.simpleName} / ${t.message}")
                // Hand back the last good list; null if there is none.
                val cached = lastGood
                main.post { onFailed(cached) }
            }
        }, "cf-donor-fetch").start()
    }

    // ---------------------------------------------------------------
    // Disk persistence: rows joined by SEP in SharedPreferences, plus
    // the time they were saved.
    // ---------------------------------------------------------------
    private const val PREFS_NAME = "cf_donor_list"
    private const val KEY_ROWS = "rows"
    private const val KEY_AT = "saved_at"
    private const val SEP = "\u0001"

    private fun prefs(): SharedPreferences? {
        val ctx = appCtx ?: return null
        return try { ctx.getSharedPreferences(PREFS_NAME, 0) } catch (_: Throwable) { null }
    }

    private fun writeDisk(rows: List<String>) {
        val p = prefs() ?: return
        try {
            p.edit()
                .putString(KEY_ROWS, rows.joinToString(SEP))
                .putLong(KEY_AT, System.currentTimeMillis())
                .apply()
        } catch (_: Throwable) {}
    }

    private fun readDisk(): List<String>? {
        val p = prefs() ?: return null
        try {
            val raw = p.getString(KEY_ROWS, null) ?: return null
            if (raw.isEmpty()) return null
            // Empty pieces are dropped. If every piece is empty, the result is null rather than an
            // empty list.
            val rows = raw.split(SEP).filterNot { it.isEmpty() }
            if (rows.isNotEmpty()) return rows
        } catch (_: Throwable) {}
        return null
    }

    private fun get(url: String): String? {
        val target = System.getProperty(URL_SETTING) ?: url
        var lastHtml: String? = null
        for (ua in UAS) {
            // Each user agent gets a fresh connection, which is closed in finally. An exception
            // here or from responseCode leaves get, and the remaining agents are not tried.
            val c = URL(target).openConnection() as HttpURLConnection
            try {
                c.requestMethod = "GET"
                c.setRequestProperty("User-Agent", ua)
                c.connectTimeout = 10_000
                c.readTimeout = 15_000
                val code = c.responseCode
                Log.d(TAG, "http round=${UAS.indexOf(ua)} code=$code")
                if (code == HttpURLConnection.HTTP_OK) {
                    val body = c.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
                    lastHtml = body
                    // Accept the first page carrying the marker; otherwise
                    // try the next user agent and keep the last body read.
                    if (body.contains(MARKER, ignoreCase = false)) return body
                }
            } finally {
                c.disconnect()
            }
        }
        // This is the last 200 body, even without MARKER, so parse may receive a page that yields
        // no rows. The result is null only when no round returned 200.
        return lastHtml
    }

    /**
     * Normalise the 金额 cell to `N 元` (with one space): strip
     * whitespace, drop a trailing `元` if any, then re-append ` 元`.
     * If nothing is left but `元`, the stripped text is returned as is.
     */
    private fun normalizeAmount(raw: String): String {
        // For example, " 12 元 " becomes "12元", then "12", then "12 元". Only ASCII spaces are
        // removed inside the text.
        val trimmed = raw.trim().replace(" ", "")
        val withoutYuan = if (trimmed.endsWith("元")) trimmed.substring(0, trimmed.length - 1) else trimmed
        return if (withoutYuan.isEmpty()) trimmed else "$withoutYuan 元"
    }

    /**
     * Pull the donor rows out of the page by scanning for the cell
     * identifiers. Cells are bucketed by Y (rounded) into rows and by X
     * into channel / nickname / amount slots; rows missing a slot and the
     * header row are dropped, the rest become
     * `"<channel> / <nickname> — <amount>"`.
     */
    private fun parse(html: String): List<String> {
        // Decoding %22 first lets the pattern match literal quotes. MARKER is checked on the raw,
        // undecoded page.
        val text = html.replace("%22", "\"")
        // Group 1 is the cell text, groups 2 and 3 its X and Y on the canvas.
        val pattern = Regex(
            """\\\"q\\\":\\\"undefined\|fc\d+\|[A-Z]+\|\d+\|sK\|qK\|(?=\d+\|\d+\|(?:=[^!\]]+!)?([^\\\"]*))(\d+)\|(\d+)\|"""
        )

        // Each row becomes (channel, nickname, amount) slots; missing
        // slots stay null.
        val rows = sortedMapOf<Int, Array<String?>>()
        for (m in pattern.findAll(text)) {
            val cellText = m.groupValues[1]
            val x = m.groupValues[2].toDoubleOrNull() ?: continue
            val y = m.groupValues[3].toDoubleOrNull() ?: continue
            // Bounds are inclusive: X of exactly 95 or 400 and Y of exactly 35 are kept.
            if (x < COL_X_MIN || x > COL_X_MAX || y < ROW_Y_MIN) continue
            val slot = when {
                // Boundaries go to the right: X of 150 is a nickname and X of 280 is an amount.
                x < COL_CHANNEL_MAX -> 0 // channel
                x < COL_NICK_MAX -> 1 // nickname
                else -> 2 // amount
            }
            // Rounding merges cells whose Y differs by a fraction. For example, 51.7 and 52.3 both
            // become row 52. The sorted map keeps rows top to bottom, and a later cell overwrites
            // an earlier one in the same slot.
            val row = rows.getOrPut(Math.round(y.toFloat())) { arrayOfNulls(3) }
            row[slot] = unescape(cellText)
        }

        return rows.entries.mapNotNull { (_, row) ->
            val ch = row[0] ?: return@mapNotNull null
            val nk = row[1] ?: return@mapNotNull null
            val am = row[2]
            if (am == null) return@mapNotNull null
            // Header row guard: the column labels (渠道 / 昵称 / 金额)
            // are not a donor row.
            if (ch == "渠道" || nk == "昵称" || am == "金额") return@mapNotNull null
            "${ch.trim()} / ${nk.trim()} \u2014 ${normalizeAmount(am)}"
        }
    }

    /** Decode the percent escapes for `"`, space and `&`. */
    private fun unescape(raw: String): String = raw
        .replace("%22", "\"")
        .replace("%20", " ")
        .replace("%26", "&")

    /** Marker a fetched page must contain to be accepted at once. */
    private const val MARKER = "%22q%22"

    /**
     * Both callbacks are posted here, so they always run on the main thread.
     */
    private val main = Handler(Looper.getMainLooper())
}
