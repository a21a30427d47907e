package com.syleto

import android.os.Build

import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.util.concurrent.TimeUnit

/** Root-detection helpers. */
object RootCheck {

    // Timeout for the module's own `su` probe; a timeout counts as "not granted".
    private const val SU_VERIFY_TIMEOUT_SEC = 3L

    /**
     * The existence of any one of these paths counts as a root indicator.
     */
    private val SU_PATHS = arrayOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/vendor/bin/su", "/su/bin/su",
        "/data/local/xbin/su", "/data/local/bin/su", "/magisk/.core/bin/su",
        "/data/adb/magisk/su"
    )

    /** Cheap indicator scan for a su binary / root userland on the device. */
    private fun hasRootIndicator(): Boolean {
        for (p in SU_PATHS) {
            try {
                // exists() may throw SecurityException; each path has its own try so one failure
                // doesn't skip the rest.
                if (File(p).exists()) return true
            } catch (e: Throwable) { /* unreadable -> treat as absent */ }
        }
        try {
            if (File("/data/adb/ksu").exists()) return true
        } catch (e: Throwable) {}
        try {
            if (File("/data/adb/ap").exists()) return true
        } catch (e: Throwable) {}
        try {
            val tags = Build.TAGS
            // Builds signed with test keys count as a root indicator.
            if (tags != null && tags.contains("test-keys")) return true
        } catch (e: Throwable) {}
        return false
    }

    /**
     * True only if the module app itself is currently granted root:
     * a root indicator exists AND `su -c id` run by this app reports uid 0.
     * A denial or timeout yields false.
     */
    @JvmStatic
    fun isModuleRootGranted(): Boolean {
        // The cheap file scan runs first, so su is only executed on devices that show an
        // indicator.
        if (!hasRootIndicator()) return false
        return trySu()
    }

    private fun trySu(): Boolean {
        var p: Process? = null
        return try {
            // An argument array runs su directly, with no shell splitting of the command.
            p = Runtime.getRuntime().exec(arrayOf("su", "-c", "id"))
            // Waits before reading: a su held by its grant prompt keeps its output open, so a read
            // first would block past the timeout.
            val finished = p.waitFor(SU_VERIFY_TIMEOUT_SEC, TimeUnit.SECONDS)
            val out = StringBuilder()
            if (finished)
                BufferedReader(InputStreamReader(p.inputStream)).use { r ->
                    var line: String? = r.readLine()
                    while (line != null) {
                        out.append(line)
                        line = r.readLine()
                    }
                }
            if (!finished) {
                p.destroy()
                false
            } else {
                // Needs both exit code 0 and uid 0 in the id output; either spelling is accepted.
                p.exitValue() == 0 && (out.contains("uid=0") || out.contains("uid 0"))
            }
        } catch (e: Throwable) {
            // Kills the process if exec or reading failed partway.
            p?.destroy()
            false
        }
    }
}
