/*
 * Downloads the release list as JSON, turns each usable release into a ChangelogBlock, and keeps
 * the last good list both in memory (lastGood) and in SharedPreferences. attach() stores the
 * application context and loads the saved list into memory; cached() tries memory first and then
 * disk. fetch() works on its own thread: get() downloads the text, parse() splits it into release
 * objects and filters them, and plain() reduces each body to plain lines. A successful fetch
 * updates lastGood and the disk copy before onReady runs on the main thread; any failure passes
 * the previous lastGood, possibly null, to onFailed. Until attach() has run, prefs() returns null,
 * so nothing is read from or written to disk.
 */
package com.syleto

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Log

import changelog.ChangelogBlock

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.regex.Pattern

object ChangelogLoader {
    /**
     * Separator between a block's tag and its body in the flat cache string written by writeDisk()
     * and split by readDisk().
     */
    private const val KV = "\u0002"
    /**
     * Separator between whole blocks in the same flat cache string.
     */
    private const val SEP = "\u0001"
    private const val PREFS_NAME = "cf_changelog_cache"
    private const val KEY_BLOCKS = "blocks"
    private const val KEY_AT = "saved_at"
    private const val LIST_URL = "https://api.github.com/repos/example-user/SyleTo/releases?per_page=100"
    // Run-time setting: a JVM system property that points the releases list elsewhere (tests: the local stand-in).
    const val URL_SETTING = "syleto.releases.url"
    private const val CLIENT = "SyleTo-Changelog/2.1"
    private const val TAG = "ChangelogLoader"
    private val main = Handler(Looper.getMainLooper())
    /**
     * Volatile because the fetch thread writes it while the main thread reads it through cached()
     * and attach().
     */
    @Volatile private var lastGood: List<ChangelogBlock>? = null
    @Volatile private var appCtx: Context? = null

    fun attach(context: Context) {
        appCtx = try {
            context.applicationContext
        } catch (_: Throwable) {
            null
        }
        // Loads the disk copy only when nothing is in memory yet, so a list from an earlier fetch
        // is not replaced by an older saved one.
        if (lastGood == null) lastGood = readDisk()
    }

    /**
     * Returns the memory copy if there is one, otherwise the disk copy, which is then kept in
     * memory; returns null if neither exists.
     */
    fun cached(): List<ChangelogBlock>? {
        lastGood?.let { return it }
        val disk = readDisk()
        if (disk != null) lastGood = disk
        return disk
    }

    /**
     * Both callbacks are posted to the main looper, so callers may touch UI in them; exactly one
     * of them runs for each call.
     */
    fun fetch(onReady: (List<ChangelogBlock>) -> Unit, onFailed: (List<ChangelogBlock>?) -> Unit) {
        Thread(
            {
                try {
                    Log.d(TAG, "fetch begin: $LIST_URL")
                    // A null from get() (non-200 status) and an empty parse result both go to the
                    // catch block, so they are handled the same way as network errors.
                    val json = get(LIST_URL) ?: run {
                        Log.w(TAG, "fetch abort: empty response / non-200")
                        throw IllegalStateException("empty response")
                    }
                    Log.d(TAG, "fetch json len=${json.length}")
                    val blocks = parse(json)
                    Log.d(TAG, "parsed blocks=${blocks.size}")
                    if (blocks.isEmpty()) throw IllegalStateException("no usable release")
                    // lastGood is set before the disk write, so a failed write still leaves the
                    // fresh list in memory.
                    lastGood = blocks
                    writeDisk(blocks)
                    main.post { onReady(blocks) }
                } catch (t: Throwable) {
                    Log.w(TAG, "fetch failed: ${t.javaClass.simpleName} / ${t.message}")
                    // Copied into a local so the posted callback gets the value from the moment of
                    // failure, not a later one.
                    val keep = lastGood
                    main.post { onFailed(keep) }
                }
            },
            "cf-log-fetch",
        ).start()
    }

    // The installed version: the package's versionName, or AboutActivity's before attach().
    private val installedVersion: String
        get() = appCtx?.run { packageManager.getPackageInfo(packageName, 0).versionName } ?: AboutActivity.APP_VERSION

    // A release is kept only if its version does not exceed the installed one.
    private fun notHigherThanCurrent(tag: String): Boolean {
        // Leading 'v' or 'V' is dropped so "v2.1" and "2.1" compare equal; a missing part counts
        // as 0, so tag 2.1.0 vs installed 2.1 passes.
        val current = installedVersion.trim().trimStart('v', 'V')
        val a = versionParts(tag)
        val b = versionParts(current)
        val len = maxOf(a.size, b.size)
        for (i in 0 until len) {
            val x = if (i < a.size) a[i] else 0
            val y = if (i < b.size) b[i] else 0
            if (x > y) return false
            // The first smaller part decides: tag 2.0.5 vs installed 2.1 stops at 0 < 1 and is
            // kept, while 2.2 vs 2.1 fails at 2 > 1.
            if (x < y) break
        }
        return true
    }

    /**
     * Each dot-separated part keeps only its leading digits, so "1-beta" becomes 1 and a part with
     * no leading digit becomes 0.
     */
    private fun versionParts(tag: String): List<Int> {
        return tag.split(*dot()).map { part ->
            val digits = part.takeWhile { it.isDigit() }
            digits.toIntOrNull() ?: 0
        }
    }

    private fun dot() = charArrayOf('.')

    private fun newline() = charArrayOf('\n')

    private fun get(listUrl: String): String? {
        // The JVM system property URL_SETTING, when set, replaces the built-in list URL.
        val url = System.getProperty(URL_SETTING) ?: listUrl
        val conn = (URL(url).openConnection() as HttpURLConnection)
        try {
            conn.requestMethod = "GET"
            conn.setRequestProperty("Accept", "application/vnd.github+json")
            conn.setRequestProperty("User-Agent", CLIENT)
            conn.connectTimeout = 10_000
            conn.readTimeout = 15_000
            val code = conn.responseCode
            Log.d(TAG, "http code=$code")
            // Any status other than 200 yields null rather than an exception; the connection is
            // still closed in finally.
            if (code != HttpURLConnection.HTTP_OK) return null
            return BufferedReader(InputStreamReader(conn.inputStream, Charsets.UTF_8)).use { it.readText() }
        } finally {
            conn.disconnect()
        }
    }

    /**
     * Releases stay in the order the JSON lists them; a release is skipped if it is a draft or
     * prerelease, has neither tag_name nor name, has an empty cleaned body, or is newer than the
     * installed version.
     */
    private fun parse(json: String): List<ChangelogBlock> {
        val out = ArrayList<ChangelogBlock>()
        for (obj in objects(json)) {
            if (Pattern.compile("\"draft\"\\s*:\\s*true").matcher(obj).find()) continue
            if (Pattern.compile("\"prerelease\"\\s*:\\s*true").matcher(obj).find()) continue
            var ver = field(obj, "tag_name")
            if (ver.isEmpty()) ver = field(obj, "name")
            if (ver.isEmpty()) continue
            val body = plain(field(obj, "body"))
            if (body.isEmpty()) continue
            // Only one leading 'v' or 'V' is removed before the check; "v" is added back so every
            // stored tag has the same form.
            ver = ver.removePrefix("v").removePrefix("V").trim()
            if (!notHigherThanCurrent(ver)) continue
            out.add(ChangelogBlock("v" + ver, body))
        }
        return out
    }

    // Splits the JSON text into its top-level objects, skipping braces inside strings.
    private fun objects(json: String): List<String> {
        val out = ArrayList<String>()
        // depth counts only braces outside strings, and start marks where a depth-0 object began,
        // so nested objects stay inside the substring of their outer object.
        var depth = 0
        var inString = false
        var escaped = false
        var start = -1
        for (index in json.indices) {
            val ch = json[index]
            if (escaped) {
                escaped = false
                continue
            }
            if (inString) {
                if (ch == '\\') escaped = true else if (ch == '"') inString = false
                continue
            }
            when (ch) {
                '"' -> inString = true
                '{' -> {
                    if (depth == 0) start = index
                    depth++
                }
                '}' -> {
                    depth--
                    if (depth == 0 && start >= 0) {
                        out.add(json.substring(start, index + 1))
                        start = -1
                    }
                }
            }
        }
        return out
    }

    private fun field(obj: String, name: String): String {
        // Matches the first "name": "..." string pair in the object text, allowing escaped quotes
        // inside; a missing field or a non-string value gives "".
        val found = Regex("\"" + name + "\"\\s*:\\s*\"((?:\\\\.|[^\"\\\\])*)\"").find(obj) ?: return ""
        return unescape(found.groupValues[1])
    }

    /**
     * Converts CR and CRLF to LF, keeps at most one blank line between text lines, removes leading
     * heading marks and list bullets, bold markers, backticks and HTML tags, and skips lines equal
     * to either heading word; for example "## Fixes\r\n\r\n\r\n- **a**" becomes "Fixes\n\na".
     */
    private fun plain(body: String): String {
        val normalized = body.replace("\r\n", "\n").replace('\r', '\n')
        val kept = ArrayList<String>()
        for (line in normalized.split(*newline())) {
            val trimmed = line.trim()
            if (trimmed.isEmpty()) {
                // A blank line is added only after a non-blank line, so a run of blank lines
                // collapses into one and blanks before the first text are never kept.
                if (kept.isNotEmpty() && kept.last().isNotEmpty()) kept.add("")
                continue
            }
            var item = Pattern.compile("^(?:#{1,6}\\s*|[-*+]\\s+)").matcher(trimmed).replaceAll("")
            if (item.equals("更新日志", ignoreCase = true) || item.equals("Changelog", ignoreCase = true)) continue
            item = item.replace("**", "").replace("`", "")
            item = Pattern.compile("<[^>]+>").matcher(item).replaceAll("")
            kept.add(item.trimEnd())
        }
        // Removes blank lines at the start and end so the joined body has no leading or trailing
        // newline.
        while (kept.isNotEmpty() && kept.first().isEmpty()) kept.removeAt(0)
        while (kept.isNotEmpty() && kept.last().isEmpty()) kept.removeAt(kept.size - 1)
        return kept.joinToString("\n")
    }

    // Decodes JSON string escapes, including \uXXXX.
    private fun unescape(raw: String): String {
        val out = StringBuilder(raw.length)
        var index = 0
        while (index < raw.length) {
            val ch = raw[index]
            // A backslash at the very end has nothing to escape and is copied as-is.
            if (ch != '\\' || index + 1 >= raw.length) {
                out.append(ch)
                index++
                continue
            }
            val next = raw[index + 1]
            when (next) {
                'n' -> out.append('\n')
                'r' -> out.append('\r')
                't' -> out.append('\t')
                'b' -> out.append('\u0008')
                'f' -> out.append('\u000c')
                'u' -> if (index + 5 < raw.length) {
                    val code = raw.substring(index + 2, index + 6).toIntOrNull(16)
                    if (code != null) {
                        out.append(code.toChar())
                        index += 6
                        continue
                    }
                    out.append(next)
                } else {
                    out.append(next)
                }
                else -> out.append(next)
            }
            index += 2
        }
        return out.toString()
    }

    /**
     * Returns null when attach() has not stored a context or the preferences cannot be opened,
     * which turns disk reads and writes into no-ops.
     */
    private fun prefs(): SharedPreferences? {
        val ctx = appCtx ?: return null
        return try {
            ctx.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE)
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Returns null instead of an empty list when nothing usable is stored, so cached() and
     * attach() treat "no cache" and "empty cache" the same way.
     */
    private fun readDisk(): List<ChangelogBlock>? {
        val sp = prefs() ?: return null
        return try {
            val flat = sp.getString(KEY_BLOCKS, null)
            if (flat.isNullOrEmpty()) return null
            val out = ArrayList<ChangelogBlock>()
            for (part in flat.split(SEP)) {
                if (part.isEmpty()) continue
                val index = part.indexOf(KV)
                // index > 0 requires a non-empty tag; a part whose tag is empty or that has no KV
                // separator is dropped.
                if (index > 0) out.add(ChangelogBlock(part.substring(0, index), part.substring(index + 1)))
            }
            if (out.isEmpty()) null else out
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Errors from the write are ignored; the memory copy set in fetch() stays valid.
     */
    private fun writeDisk(blocks: List<ChangelogBlock>) {
        val sp = prefs() ?: return
        try {
            val flat = blocks.joinToString(SEP) { it.tag + KV + it.body }
            sp.edit().putString(KEY_BLOCKS, flat).putLong(KEY_AT, System.currentTimeMillis()).apply()
        } catch (_: Throwable) {
        }
    }
}
