/*
 * Runs the update flow across two background threads and the main thread. check starts a thread
 * that fetches the releases JSON, stores the newest usable release in release, and posts an
 * outcome code back to the main thread, where the user is offered that release or shown why not.
 * Accepting the offer starts a second thread that streams the APK to the cache. That thread posts
 * progress to a ProgressSheet and watches a CancelToken shared with the sheet's cancel button. A
 * finished file reaches the installer through a FileProvider content URI.
 */
package com.syleto

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.provider.Settings
import android.text.format.Formatter
import android.util.Log
import androidx.core.content.FileProvider
import com.syleto.ui.AppConfig
import com.syleto.ui.showSnack
import org.json.JSONArray
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Update check: reads the releases list, offers a newer release in a [BottomSheet], downloads its
 * APK into the cache folder with progress (cancellable) and hands it to the package installer.
 * [onLatest] receives the newest version each time a check succeeds.
 * The steps run through the runners (UpdateCheckRunner, ViewDispatchRunner, DownloadDoneRunner,
 * ApkInstallRunner, UiDispatchRunner, ProgressRelay), which call the static steps below.
 */
class UpdateChecker(
    private val activity: Activity,
    private val currentVersion: String,
    private val onLatest: (String) -> Unit,
) {
    /** Receives the bytes read so far and the total (-1 when the server does not say). */
    fun interface ProgressSink {
        /**
         * Called on the download thread after every chunk is written, so any UI work must be
         * posted by the implementation.
         */
        fun onProgress(read: Long, total: Long)
    }

    /** The newest release: its version (without "v"), its notes and its APK's address. */
    class ReleaseInfo(val version: String, val notes: String, val apkUrl: String)

    /** Set by the cancel button; the download stops at its next read. */
    class CancelToken {
        /**
         * Volatile so that a cancel set on the main thread is seen by the download thread's loop
         * check.
         */
        @Volatile var cancelled = false
    }

    /** Set by the check thread before it reports success. */
    @Volatile private var release: ReleaseInfo? = null

    /** Checks for a newer release, unless the update check is turned off in Settings. */
    fun check() {
        if (AppConfig.isUpdateDisabled(activity)) {
            showSnack(activity.getString(R.string.update_disabled_msg))
            return
        }
        showSnack(activity.getString(R.string.uc_checking))
        // Android does not allow network calls on the main thread, so the check runs on its own
        // thread, with the runner given code 0.
        Thread(UpdateCheckRunner(this, 0), "update-check").start()
    }

    private fun offer(r: ReleaseInfo) {
        // The Later choice runs an empty Runnable; only Update now leads on to the download.
        BottomSheet.show(
            activity,
            activity.getString(R.string.uc_new_version, r.version),
            activity.getString(R.string.uc_current, currentVersion) + "\n\n" + r.notes,
            listOf(
                activity.getString(R.string.uc_later) to Runnable { },
                activity.getString(R.string.uc_update_now) to Runnable { startDownload(r) },
            ),
        )
    }

    private fun startDownload(r: ReleaseInfo) {
        val token = CancelToken()
        val sheet = BottomSheet.ProgressSheet(activity, activity.getString(R.string.uc_downloading))
        // -1 marks an unknown percentage, the same value reportProgress passes when the server
        // gives no length.
        sheet.setProgress(-1, r.version)
        sheet.setButton(activity.getString(R.string.uc_cancel_dl)) {
            // Runs in place on the main thread before the sheet is dismissed.
            UiDispatchRunner(0, token).run()
            sheet.dismiss()
        }
        Thread(ViewDispatchRunner(this, r, token, sheet, 0), "update-download").start()
    }

    companion object {
        private const val TAG = "UpdateChecker"
        private const val LIST_URL = "https://api.github.com/repos/example-user/SyleTo/releases?per_page=100"

        /** Check thread: fetches and reads the releases list, then reports on the main thread. */
        @JvmStatic
        fun performCheck(c: UpdateChecker) {
            val outcome = try {
                // A JVM system property named by ChangelogLoader.URL_SETTING, when it is set,
                // replaces the default releases address.
                c.release = newestRelease(get(System.getProperty(ChangelogLoader.URL_SETTING) ?: LIST_URL))
                // Outcome codes handed to UpdateCheckRunner: 1 for success, 3 for an IOException
                // such as a timeout, and 2 for anything else, including a non-200 status, bad JSON
                // or no usable release.
                1
            } catch (e: IOException) {
                Log.w(TAG, "check: network failure", e)
                3
            } catch (e: Exception) {
                Log.w(TAG, "check failed", e)
                2
            }
            c.activity.runOnUiThread(UpdateCheckRunner(c, outcome))
        }

        @JvmStatic
        fun onCheckSucceeded(c: UpdateChecker) {
            // Returns quietly when no release was stored.
            val r = c.release ?: return
            // onLatest hears the newest version even when it is not newer than the installed one.
            c.onLatest(r.version)
            if (isNewer(r.version, c.currentVersion)) c.offer(r)
            else showSnack(c.activity.getString(R.string.uc_latest))
        }

        @JvmStatic
        fun onCheckFailed(c: UpdateChecker) {
            showSnack(c.activity.getString(R.string.uc_check_fail))
        }

        @JvmStatic
        fun onNetworkFailed(c: UpdateChecker) {
            showSnack(c.activity.getString(R.string.uc_net_fail))
        }

        /** Download thread: the APK goes to cache/update/; a cancelled or failed one is deleted. */
        @JvmStatic
        fun downloadRelease(c: UpdateChecker, r: ReleaseInfo, token: CancelToken, sheet: BottomSheet.ProgressSheet) {
            val dir = File(c.activity.cacheDir, "update").apply { mkdirs() }
            // The file is opened with outputStream, which truncates it, so an earlier file for the
            // same version is overwritten.
            val file = File(dir, "SyleTo-${r.version}.apk")
            // done[0] stops late progress reports once the download has ended.
            val done = booleanArrayOf(false)
            try {
                // The start time feeds the average speed, and the relay forwards each chunk to
                // reportProgress.
                download(r.apkUrl, file, token, ProgressRelay(SystemClock.elapsedRealtime(), done, c, sheet, r))
                done[0] = true
                // A cancelled download leaves the read loop without an exception, so it arrives
                // here and its partial file is removed with no message.
                if (token.cancelled) file.delete()
                else c.activity.runOnUiThread(DownloadDoneRunner(sheet, c, file, 0))
            } catch (e: IOException) {
                Log.w(TAG, "download failed", e)
                done[0] = true
                file.delete()
                // After a cancel the sheet is already gone, so no failure message is shown.
                if (!token.cancelled) c.activity.runOnUiThread {
                    sheet.dismiss()
                    showSnack(c.activity.getString(R.string.uc_download_fail))
                }
            }
        }

        /** Progress line: percentage, bytes so far of the total, and the speed since the start. */
        @JvmStatic
        fun reportProgress(
            startTime: Long, done: BooleanArray, c: UpdateChecker, sheet: BottomSheet.ProgressSheet,
            r: ReleaseInfo, read: Long, total: Long,
        ) {
            if (done[0]) return
            // Example: 5 MB read of 20 MB after 2 seconds gives 25 percent and about 2.5 MB/s.
            // With a total of -1, the percent is left out and only the bytes read are shown.
            val percent = if (total > 0) (read * 100 / total).toInt() else -1
            val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000f
            // When the elapsed time is still 0 ms, seconds is 0, and the speed is shown as 0
            // instead of dividing by zero.
            val speed = if (seconds > 0f) (read / seconds).toLong() else 0L
            val sizes = Formatter.formatShortFileSize(c.activity, read) +
                (if (total > 0) " / " + Formatter.formatShortFileSize(c.activity, total) else "")
            val text = "${r.version} · " + (if (percent >= 0) "$percent% · " else "") + sizes +
                " · " + Formatter.formatShortFileSize(c.activity, speed) + "/s"
            // done is checked again here because the posted block may run after the download has
            // ended and the sheet has switched to its finished state.
            c.activity.runOnUiThread { if (!done[0]) sheet.setProgress(percent, text) }
        }

        /** The sheet turns to "download complete" with an install button; the installer opens. */
        @JvmStatic
        fun showDownloadComplete(sheet: BottomSheet.ProgressSheet, c: UpdateChecker, file: File) {
            sheet.setTitle(c.activity.getString(R.string.uc_download_done))
            // 100 fills the bar, and the text shows the file's size on disk.
            sheet.setProgress(100, Formatter.formatShortFileSize(c.activity, file.length()))
            sheet.setButton(c.activity.getString(R.string.uc_update_now), DownloadDoneRunner(sheet, c, file, 1))
            // The installer runner is posted to the sheet's view, so it runs after the current
            // main-thread work; the button keeps a second way to start the install.
            sheet.root.post(ApkInstallRunner(c, file, 1))
        }

        @JvmStatic
        fun onDownloadComplete(c: UpdateChecker, file: File) {
            // The activity may have closed while the download ran.
            if (!c.activity.isFinishing) installApk(c, file)
        }

        @JvmStatic
        fun startInstallFromSheet(sheet: BottomSheet.ProgressSheet, c: UpdateChecker, file: File) {
            sheet.dismiss()
            installApk(c, file)
        }

        /** Opens the package installer on the APK; without the install permission, asks for it. */
        @JvmStatic
        fun installApk(c: UpdateChecker, file: File) {
            val a = c.activity
            // This is the app's permission to install unknown apps; without it no install intent
            // is sent.
            if (!a.packageManager.canRequestPackageInstalls()) {
                onInstallFailed(c, file)
                return
            }
            // getUriForFile needs a declared provider with this authority whose paths include
            // cache/update, otherwise it throws IllegalArgumentException.
            val uri = FileProvider.getUriForFile(a, a.packageName + ".fileprovider", file)
            val intent = Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            try {
                a.startActivity(intent)
            } catch (e: Exception) {
                Log.w(TAG, "install failed", e)
                // A failure to launch is handed back on the main thread through the runner with
                // code 2.
                a.runOnUiThread(ApkInstallRunner(c, file, 2))
            }
        }

        /** Says the app may not install yet and opens the setting that allows it. */
        @JvmStatic
        fun onInstallFailed(c: UpdateChecker, file: File) {
            val a = c.activity
            Log.w(TAG, "install not possible: ${file.name}")
            showSnack(a.getString(R.string.uc_install_perm))
            try {
                // The package URI opens this app's own settings page; if the launch fails, only
                // the snackbar remains.
                a.startActivity(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + a.packageName)))
            } catch (_: Exception) {
            }
        }

        @JvmStatic
        fun cancelDownload(token: CancelToken) {
            // Only sets the flag. The download thread notices it before its next read, and a read
            // that is blocked can still last up to the 30-second read timeout.
            token.cancelled = true
        }

        private fun get(url: String): String {
            val conn = URL(url).openConnection() as HttpURLConnection
            try {
                conn.setRequestProperty("Accept", "application/vnd.github+json")
                conn.connectTimeout = 10_000
                conn.readTimeout = 15_000
                val code = conn.responseCode
                // A non-200 reply throws IllegalStateException, which performCheck reports as
                // outcome 2, not as a network failure.
                if (code != HttpURLConnection.HTTP_OK) throw IllegalStateException("http $code")
                return conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            } finally {
                // disconnect in finally releases the connection on every path, including a thrown
                // status error.
                conn.disconnect()
            }
        }

        /** The first release that is neither a draft nor a pre-release and carries an APK. */
        private fun newestRelease(json: String): ReleaseInfo {
            val list = JSONArray(json)
            for (i in 0 until list.length()) {
                val o = list.getJSONObject(i)
                // optBoolean gives false for a missing key, so a release without these flags
                // counts as a normal one.
                if (o.optBoolean("draft") || o.optBoolean("prerelease")) continue
                val assets = o.optJSONArray("assets") ?: continue
                for (k in 0 until assets.length()) {
                    val asset = assets.getJSONObject(k)
                    // Releases are taken in JSON list order, and within a release the first asset
                    // whose name ends in .apk is used.
                    if (!asset.optString("name").endsWith(".apk")) continue
                    // Example: the tag "v2.1 " becomes "2.1"; a missing tag gives an empty
                    // version, which isNewer reads as 0.
                    val version = o.optString("tag_name").removePrefix("v").removePrefix("V").trim()
                    // A missing browser_download_url throws JSONException, which is reported as
                    // outcome 2.
                    return ReleaseInfo(version, o.optString("body").trim(), asset.getString("browser_download_url"))
                }
            }
            throw IllegalStateException("no release with an APK")
        }

        private fun download(url: String, file: File, token: CancelToken, sink: ProgressSink) {
            val conn = URL(url).openConnection() as HttpURLConnection
            try {
                conn.connectTimeout = 10_000
                conn.readTimeout = 30_000
                // Unlike get, a bad status here is an IOException, so downloadRelease deletes the
                // file and shows the download-failed message.
                if (conn.responseCode != HttpURLConnection.HTTP_OK) throw IOException("http ${conn.responseCode}")
                // -1 when the reply has no Content-Length.
                val total = conn.contentLengthLong
                var read = 0L
                conn.inputStream.use { input ->
                    file.outputStream().use { out ->
                        val buf = ByteArray(64 * 1024)
                        // Cancellation is checked before each read of up to 64 KiB.
                        while (!token.cancelled) {
                            val n = input.read(buf)
                            if (n < 0) break
                            out.write(buf, 0, n)
                            read += n
                            sink.onProgress(read, total)
                        }
                    }
                }
            } finally {
                conn.disconnect()
            }
        }

        /** True when [latest] is above [current], compared number by number ("2.1" > "2.0.11"). */
        private fun isNewer(latest: String, current: String): Boolean {
            // Each part keeps only its leading digits, so "2.0-beta" gives [2, 0] and an empty
            // string gives [0].
            fun parts(v: String) = v.split('.').map { it.takeWhile { ch -> ch.isDigit() }.toIntOrNull() ?: 0 }
            val a = parts(latest)
            val b = parts(current)
            // Missing parts count as 0, so "2.0" equals "2.0.0". Example: comparing "2.1" with
            // "2.0.11", the first parts are equal, then 1 > 0, so the result is true.
            for (i in 0 until maxOf(a.size, b.size)) {
                val x = a.getOrElse(i) { 0 }
                val y = b.getOrElse(i) { 0 }
                if (x != y) return x > y
            }
            // Equal versions are not newer.
            return false
        }
    }
}
