package com.syleto

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import io.github.libxposed.api.XposedInterface
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Logs diagnostics for clipboard writes that carry content:// URIs.
 */
object ClipboardCopyDiag {
    private const val TARGET_APP = "com.tencent.mm"

    // Read-permission bit, checked on item intents and on the target app's URI grants.
    private const val GRANT_READ = Intent.FLAG_GRANT_READ_URI_PERMISSION

    /**
     * Set by the first init and never cleared, so hooks install at most once per process, even if
     * that attempt fails.
     */
    private val installed = AtomicBoolean(false)

    @JvmStatic
    fun init() {
        XposedInit.log("[CopyDiag] init called")
        if (!installed.compareAndSet(false, true)) {
            XposedInit.log("[CopyDiag] already installed")
            return
        }
        try {
            // Matches by name and a ClipData first parameter rather than an exact signature, so
            // every such overload is caught, non-public ones included.
            val candidates = ClipboardManager::class.java.declaredMethods.filter { m ->
                m.name == "setPrimaryClip" &&
                    m.parameterTypes.isNotEmpty() &&
                    ClipData::class.java.isAssignableFrom(m.parameterTypes[0])
            }
            if (candidates.isEmpty()) {
                XposedInit.log("[CopyDiag] no setPrimaryClip method found")
                return
            }
            candidates.forEach { method ->
                XposedInit.hook(method) { chain -> interceptSetPrimaryClip(chain) }
            }
            XposedInit.log("[CopyDiag] installed ${candidates.size} setter(s)")
        } catch (e: Throwable) {
            XposedInit.log("[CopyDiag] init failed - $e")
        }
    }

    /**
     * Snapshot errors are logged and swallowed, so the real clipboard write always goes ahead with
     * its result unchanged.
     */
    private fun interceptSetPrimaryClip(chain: XposedInterface.Chain): Any? {
        try {
            (chain.getArg(0) as? ClipData)?.let { snapshot(it) }
        } catch (e: Throwable) {
            XposedInit.log("[CopyDiag] snapshot err - $e")
        }
        return chain.proceed()
    }

    private fun snapshot(data: ClipData) {
        val count = data.itemCount
        if (count <= 0) return

        // Collect content:// URIs, either as item URIs or as parsed item text.
        val uris = ArrayList<Uri>()
        var sawContentText = false
        for (i in 0 until count) {
            val item = try {
                data.getItemAt(i)
            } catch (e: Throwable) {
                continue
            }
            val itemUri = try {
                item.uri
            } catch (e: Throwable) {
                null
            }
            if (itemUri != null && itemUri.scheme == "content") {
                uris.add(itemUri)
            }
            val text = try {
                item.text?.toString()
            } catch (e: Throwable) {
                null
            }
            if (text != null && text.contains("content://")) {
                val parsed = try {
                    Uri.parse(text.trim())
                } catch (e: Throwable) {
                    null
                }
                if (parsed != null && parsed.scheme == "content") {
                    uris.add(parsed)
                }
                sawContentText = true
            }
        }
        if (uris.isEmpty() && !sawContentText) return

        val label = data.description?.label?.toString()
        XposedInit.log("[CopyDiag] raw items=$count label=${brief(label)}")
        val context = appContext()
        // Keeps up to 6 of the top 10 frames whose classes are outside java. and kotlin.,
        // innermost first, joined by ' <- '.
        val stack = Thread.currentThread().stackTrace.take(10)
            .filterNot { it.className.startsWith("java.") || it.className.startsWith("kotlin.") }
            .take(6)
            .joinToString(" <- ") { describeFrame(it) }
        XposedInit.log(
            "[CopyDiag] HIT items=$count uris=${uris.size} ctx=${if (context == null) "null" else "ok"} stack=$stack"
        )

        // This second pass logs every item of a qualifying clip, skipping any item whose getItemAt
        // throws.
        for (i in 0 until count) {
            val item = try {
                data.getItemAt(i)
            } catch (e: Throwable) {
                continue
            }
            val uri = try {
                item.uri
            } catch (e: Throwable) {
                null
            }
            val flags = try {
                item.intent?.flags
            } catch (e: Throwable) {
                null
            }
            val mime = safe { data.description.getMimeType(i) }
            // '-' when the item has no intent, otherwise whether its flags carry the read grant
            // bit.
            val grantInIntent = if (flags == null) "-" else ((flags and GRANT_READ) != 0).toString()
            val text = safe { item.text?.toString() }
            val read = if (context != null) safe { probeRead(context, uri) } else "-"
            XposedInit.log(
                "[CopyDiag] item[$i] mime=$mime uri=${uri?.toString() ?: "-"} grantInIntent=$grantInIntent" +
                    " text=${briefText(text)} providerRead=$read"
            )
        }

        val grant = if (context != null) safe { checkTargetGrant(context, uris) } else "-"
        XposedInit.log("[CopyDiag] com.tencent.mm uidGrant=$grant")
    }

    /**
     * Reads ActivityThread.currentApplication by reflection; any failure yields null, which makes
     * the probe and grant results '-'.
     */
    private fun appContext(): Context? {
        return try {
            val activityThreadClass = Class.forName("android.app.ActivityThread")
            val app = activityThreadClass.getDeclaredMethod("currentApplication").invoke(null)
            app as? Context
        } catch (e: Throwable) {
            null
        }
    }

    private fun brief(s: String?): String = briefText(s, 28)

    private fun briefText(s: String?, limit: Int = 96): String {
        if (s.isNullOrEmpty()) return "-"
        val clean = s.replace('\n', ' ').replace('\r', ' ').trim()
        // For example, a 100-char text with limit 96 logs its first 96 chars plus an ellipsis.
        return if (clean.length <= limit) clean else clean.substring(0, limit) + "\u2026"
    }

    /**
     * Yields one char per URI: '1' if the target UID has read permission, '0' otherwise or on
     * error. For example, '10' means two URIs with only the first granted, and 'noUid' means the
     * package is not found.
     */
    private fun checkTargetGrant(ctx: Context, uris: List<Uri>): String {
        val uid = try {
            ctx.packageManager.getPackageUid(TARGET_APP, 0)
        } catch (e: Throwable) {
            return "noUid"
        }
        return uris.joinToString("") { uri ->
            try {
                if (ctx.checkUriPermission(uri, -1, uid, GRANT_READ) ==
                    PackageManager.PERMISSION_GRANTED
                ) "1" else "0"
            } catch (e: Throwable) {
                "0"
            }
        }
    }

    /**
     * Logging helper: null becomes '-', and an exception becomes 'err:' plus its simple class
     * name.
     */
    private inline fun safe(block: () -> Any?): String = try {
        block()?.toString() ?: "-"
    } catch (e: Throwable) {
        "err:${e.javaClass.simpleName}"
    }

    /**
     * Opens an asset descriptor in read mode and closes it at once: 'yes' if one came back, 'no'
     * for null, 'err:<name>' on failure.
     */
    private fun probeRead(ctx: Context, uri: Uri?): String {
        if (uri == null) return "-"
        return try {
            val afd = ctx.contentResolver.openAssetFileDescriptor(uri, "r")
            val ok = afd != null
            afd?.close()
            if (ok) "yes" else "no"
        } catch (e: Throwable) {
            "err:${e.javaClass.simpleName}"
        }
    }

    private fun describeFrame(frame: java.lang.StackTraceElement): String {
        // For example, class com.example.Foo with method bar gives Foo.bar.
        return "${frame.className.substringAfterLast('.')}.${frame.methodName}"
    }
}
