/*
 * Builds a plain-text diagnostic report and offers it through the Android share sheet. The report
 * covers device properties, a caller-supplied settings snapshot, the clipboard, running processes
 * and logs collected with root. export starts a daemon thread that runs the synchronized
 * exportReport. exportReport calls buildReport, writes the text as UTF-8 into the cache directory
 * and passes the file to share, which posts the chooser and toasts to the main looper. buildReport
 * fills numbered sections through section, line and the append helpers, wrapping each fallible
 * probe in safe so one failure prints a placeholder instead of aborting. Shell output comes from
 * suRun, and callers treat a blank result as "not obtained".
 */
package com.syleto

import android.accessibilityservice.AccessibilityServiceInfo
import android.app.ActivityManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.accessibility.AccessibilityManager
import android.widget.Toast

import androidx.core.content.FileProvider

import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object LogExport {

    /**
     * Cap on filtered LSPosed lines copied into the report; captureLspLogs keeps only the newest
     * this many.
     */
    private const val MAX_LOG_LINES = 600
    /**
     * Both formatters are shared mutable SimpleDateFormat instances, so all use goes through the
     * synchronized exportReport.
     */
    private val fileStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
    private val lineStamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    /**
     * Values supplied by the caller and printed as-is in the status, version and feature sections.
     * clipboardText defaults to null, which the clipboard section reports with a placeholder
     * rather than an empty value.
     */
    data class Snapshot(
        val statusText: String,
        val imeCountText: String,
        val statusEnabled: Boolean,
        val rootGranted: Boolean,
        val enabledFeatures: Int,
        val moduleEnabled: Boolean,
        val imeUnlock: Boolean,
        val unlimitCount: Boolean,
        val unlimitTime: Boolean,
        val panelColor: Boolean,
        val panelMaterial: Boolean,
        val clipboardPin: Boolean,
        val sinkLayout: Boolean,
        val clipboardGroup: Boolean,
        val groupRemember: Boolean,
        val themeMode: Int,
        val updateDisabled: Boolean,
        val badgesVisible: Boolean,
        val latestVersion: String,
        val clipboardText: String? = null
    )

    /**
     * Joins every item of the primary clip with newlines. Returns null when the service, the clip
     * or any item is missing, or on any exception. Returns a fixed placeholder when items exist
     * but none carries text or a URI.
     */
    fun readClipboardText(ctx: Context): String? {
        return try {
            val clipboard = ctx.getSystemService(Context.CLIPBOARD_SERVICE)
                as? ClipboardManager ?: return null
            val clip = clipboard.primaryClip ?: return null
            if (clip.itemCount == 0) return null
            val parts = mutableListOf<String>()
            for (i in 0 until clip.itemCount) {
                val item = clip.getItemAt(i)
                // parts.add returns a non-null Boolean, so the URI branch runs only when the
                // item's text is null; text wins when both exist.
                item.text?.let { parts.add(it.toString()) }
                    ?: item.uri?.let { parts.add("[URI] $it") }
            }
            if (parts.isEmpty()) "[无文本内容]" else parts.joinToString("\n")
        } catch (_: Throwable) { null }
    }

    /**
     * Sections are emitted in this fixed order; each gets a title, a divider line, its body and a
     * trailing blank line from section.
     */
    private fun buildReport(ctx: Context, snap: Snapshot): String {
        val sb = StringBuilder()

        sb.append("===== SyleTo 诊断报告 =====\n")
        sb.append("导出时间：").append(lineStamp.format(Date())).append('\n')
        sb.append("（本文件由主页状态卡连点 10 次自动生成，请原样发送给开发者）\n\n")

        section(sb, "一、设备与系统") { appendDeviceInfo(ctx, sb) }
        section(sb, "二、版本信息") { appendModuleInfo(sb, snap, ctx) }
        section(sb, "三、模块状态") { appendStatus(snap, sb) }
        section(sb, "四、功能开关") { appendFeatureSwitches(snap, sb) }
        section(sb, "五、当前剪贴板内容（点击瞬间的系统剪贴板）") { appendClipboardSection(snap, sb) }
        section(sb, "六、运行环境快照（无障碍 / 关键进程）") { appendRuntimeSection(ctx, sb) }
        // These last two sections depend on su. Without root, suRun yields blank output and the
        // sections print placeholders instead of logs.
        section(sb, "七、Hook 运行日志（LSPosed 模块日志，root 采集）") { appendLspLogs(sb) }
        section(sb, "八、系统日志 logcat（需 root，补充崩溃栈）") { appendLogcat(sb) }

        sb.append("\n===== 报告结束 =====\n")
        return sb.toString()
    }

    private fun getMarketName(): String = DeviceNames.marketName()

    /**
     * Tries the first property, then the second, then falls back to an empty string.
     */
    private fun getMiOsVersionName(): String = SysProps.get("ro.mi.os.version.name", SysProps.get("ro.miui.ui.version.name", ""))

    private fun getMiOsVersionCode(): String = SysProps.get("ro.mi.os.version.code", "")

    private fun getScreenDensity(ctx: Context): String {
        val dm = ctx.resources.displayMetrics
        return dm.density.toString()
    }

    private fun getScreenResolution(ctx: Context): String {
        val dm = ctx.resources.displayMetrics
        return "${dm.widthPixels}x${dm.heightPixels}"
    }

    /**
     * Uses the first supported ABI and falls back to CPU_ABI only if the array is empty.
     */
    private fun getCpuAbi(): String = Build.SUPPORTED_ABIS.firstOrNull() ?: Build.CPU_ABI

    private fun getPhraseVersion(ctx: Context): String {
        return try {
            val pi = ctx.packageManager.getPackageInfo("com.miui.phrase", 0)
            // versionName may be null, so versionCode is used instead; any lookup failure,
            // including an uninstalled package, gives the placeholder.
            pi.versionName ?: pi.versionCode.toString()
        } catch (t: Throwable) { "未知" }
    }

    private fun getDefaultImeId(ctx: Context): String {
        // The setting is null when no default is stored, which is reported as an empty value.
        return Settings.Secure.getString(ctx.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD) ?: ""
    }

    private fun getEnabledA11yText(ctx: Context): String {
        val am = ctx.getSystemService(Context.ACCESSIBILITY_SERVICE)
            as? AccessibilityManager ?: return "未知（无 AccessibilityManager）"
        val list: List<AccessibilityServiceInfo>? =
            am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK)
        if (list.isNullOrEmpty()) return "未启用"
        // Service ids are reduced to their simple class name: "com.a/com.a.MySvc" becomes "MySvc",
        // and "com.a/.Svc" becomes "Svc". Null ids are skipped.
        val names = list.mapNotNull { info ->
            info.id?.substringAfterLast('/')?.substringAfterLast('.')
        }
        return if (names.isEmpty()) "未启用（无 serviceId）" else names.joinToString(", ")
    }

    private fun getRunningProcsText(ctx: Context): String {
        val am = ctx.getSystemService(Context.ACTIVITY_SERVICE)
            as? ActivityManager ?: return "未知（无 ActivityManager）"
        // Used only as a fallback when su ps gives nothing; the returned list can be null, which
        // is reported separately from "no matches".
        val procs: List<ActivityManager.RunningAppProcessInfo>? = am.runningAppProcesses
        if (procs == null) return "未知（不可读）"
        // Keywords are matched case-insensitively against the lowercased name, but the original
        // name is what gets reported.
        val interesting = listOf("phrase", "milink", "talkback", "inputmethod")
        val hits = procs.mapNotNull { p ->
            val name = p.processName ?: return@mapNotNull null
            val low = name.lowercase(Locale.US)
            if (interesting.any { low.contains(it) }) name else null
        }
        return if (hits.isEmpty()) "（无匹配或系统隐藏）" else hits.joinToString(", ")
    }

    private fun appendDeviceInfo(ctx: Context, sb: StringBuilder) {
        line(sb, "机型（市场名）", safe { getMarketName() })
        line(sb, "Build.BRAND", Build.BRAND)
        line(sb, "Build.MANUFACTURER", Build.MANUFACTURER)
        line(sb, "Build.MODEL", Build.MODEL)
        line(sb, "Build.DEVICE", Build.DEVICE)
        line(sb, "Build.PRODUCT", Build.PRODUCT)
        line(sb, "Android 版本", "${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})")
        line(sb, "系统增量版本", Build.VERSION.INCREMENTAL)
        line(sb, "系统版本名", safe { getMiOsVersionName() })
        line(sb, "HyperOS 版本", safe { getMiOsVersionCode() })
        line(sb, "CPU 架构", safe { getCpuAbi() })
        line(sb, "屏幕密度", safe { getScreenDensity(ctx) })
        line(sb, "分辨率", safe { getScreenResolution(ctx) })
    }

    /**
     * Apart from the cloud version and the phrase version, the values are fixed literals. The IME
     * count text is appended raw rather than through line, so it keeps the caller's own
     * formatting.
     */
    private fun appendModuleInfo(sb: StringBuilder, snap: Snapshot, ctx: Context) {
        line(sb, "模块版本", "2.0.11 (vc126)")
        line(sb, "构建日期", "2026-12-02")
        line(sb, "云端最新版本",
            if (snap.latestVersion.isBlank()) "（本次未检查）" else snap.latestVersion)
        line(sb, "剪贴板(phrase)版本", safe { getPhraseVersion(ctx) })
        line(sb, "LSPosed API", "102")
        line(sb, "当前默认输入法", safe { getDefaultImeId(ctx) })
        sb.append(snap.imeCountText).append('\n')
    }

    private fun appendStatus(snap: Snapshot, sb: StringBuilder) {
        line(sb, "激活状态", snap.statusText)
        line(sb, "模块已启用", snap.statusEnabled.toString())
        line(sb, "Root 授权", snap.rootGranted.toString())
        line(sb, "已启用功能数", snap.enabledFeatures.toString())
        line(sb, "标识显隐", snap.badgesVisible.toString())
    }

    private fun appendFeatureSwitches(snap: Snapshot, sb: StringBuilder) {
        line(sb, "全面屏键盘优化", snap.imeUnlock.toString())
        line(sb, "解锁剪贴板数量", snap.unlimitCount.toString())
        line(sb, "解锁剪贴板时间", snap.unlimitTime.toString())
        line(sb, "优化面板背景", snap.panelColor.toString())
        line(sb, "高级材质背景", snap.panelMaterial.toString())
        line(sb, "条目置顶", snap.clipboardPin.toString())
        line(sb, "关闭输入法布局下沉", snap.sinkLayout.toString())
        line(sb, "剪贴板分组", snap.clipboardGroup.toString())
        line(sb, "记忆分组位置", snap.groupRemember.toString())
        line(sb, "主题模式", snap.themeMode.toString())
        line(sb, "禁用更新检查", snap.updateDisabled.toString())
    }

    private fun appendClipboardSection(snap: Snapshot, sb: StringBuilder) {
        val text = snap.clipboardText
        if (text == null) {
            sb.append("（剪贴板为空，或读取时无前台权限）\n")
            return
        }
        // Long clipboard text is cut to its first 4000 characters, followed by a note with the
        // full length. For example, 5000 characters keep 4000 and report 5000.
        val show = if (text.length <= 4000) text
            else text.substring(0, 4000) + "\n…(已截断，共 ${text.length} 字)"
        line(sb, "文本内容", show)
        sb.append("（更完整的复制历史见下方 Hook 日志中的内容指纹/条目记录）\n")
    }

    private fun appendRuntimeSection(ctx: Context, sb: StringBuilder) {
        val a11y = safe { getEnabledA11yText(ctx) }
        line(sb, "无障碍服务", a11y)

        // Root ps is preferred because it lists all processes. Blank output (no root, su failure)
        // falls back to ActivityManager, which may show far fewer processes.
        val psOut = suRun("ps -A -o PID,COMM 2>/dev/null")
        if (!psOut.isBlank()) {
            val interesting = listOf("phrase", "milink", "talkback", "inputmethod")
            // Uses the same keywords as getRunningProcsText but matches whole ps lines, so the PID
            // column is kept in each trimmed hit.
            val hits = psOut.lines().filter { ln ->
                val low = ln.lowercase(Locale.US)
                interesting.any { low.contains(it) }
            }.map { it.trim() }
            line(sb, "关键进程（su ps）", if (hits.isEmpty()) "（无匹配）" else hits.joinToString(" | "))
        } else {
            val procs = safe { getRunningProcsText(ctx) }
            line(sb, "关键进程（活动管理器）", procs)
        }
    }

    private fun appendLspLogs(sb: StringBuilder) {
        val lsp = captureLspLogs()
        if (lsp.isBlank()) {
            sb.append("（未取得：无 root 授权、无 LSPosed 日志，或模块尚未运行）\n")
        } else {
            sb.append(lsp)
            // Guarantees the next section starts on its own line even if the log text lacks a
            // final newline.
            if (!lsp.endsWith("\n")) sb.append('\n')
        }
    }

    private fun appendLogcat(sb: StringBuilder) {
        // -d dumps and exits instead of streaming, and -t 500 limits the crash buffer to its last
        // 500 lines.
        val crash = suRun("logcat -b crash -d -v time -t 500")
        sb.append("-- crash 缓冲 --\n")
        sb.append(if (crash.isBlank()) "（无崩溃记录或未取得）\n" else crash)
        if (!crash.isBlank() && !crash.endsWith("\n")) sb.append('\n')

        sb.append("\n-- main 缓冲（关键词过滤） --\n")
        val main = captureLogcat()
        // No newline check is needed here: captureLogcat appends '\n' after every kept line.
        sb.append(if (main.isBlank()) "（未取得：无 root 授权或 logcat 不可用）\n" else main)
    }

    /**
     * Pulls the last 3000 lines of the main log and keeps only lines containing one of the
     * keywords. It returns an empty string when su yields nothing.
     */
    private fun captureLogcat(): String {
        val raw = suRun("logcat -d -v time -t 3000")
        if (raw.isBlank()) return ""
        val out = StringBuilder()
        var kept = 0
        for (ln in raw.lineSequence()) {
            val t = ln
            val hit = t.contains("SyleTo") || t.contains("LSPosed") ||
                t.contains("CFDonor") || t.contains("ChangelogLoader") ||
                t.contains("AndroidRuntime") || t.contains("FATAL") ||
                t.contains("Exception") || t.contains(" ANR ")
            if (hit) {
                out.append(t).append('\n')
                if (++kept >= 3000) break
            }
        }
        return out.toString()
    }

    private fun captureLspLogs(): String {
        // ls -t sorts newest first. Keeping only entries starting with "/" drops blank lines and
        // any stray non-path output.
        val listing = suRun("ls -t /data/adb/lspd/log/modules_*.log 2>/dev/null")
        val files = listing.lines().map { it.trim() }.filter { it.startsWith("/") }
        if (files.isEmpty()) return ""
        // Only the most recently modified module log is read.
        val newest = files.first()
        // Single-quote the path for the shell, escaping embedded quotes
        val raw = suRun("tail -c 262144 '${newest.replace("'", "'\\''")}'")
        // tail -c starts at a byte offset, so the first line may be partial. Empty lines and the
        // two excluded header texts are dropped, and only lines carrying one of the listed tags
        // are kept.
        val wanted = raw.lineSequence().filter { ln ->
            ln.isNotEmpty() &&
              !ln.contains("Copyright (c) 2026 Example Dev (exampledev) <dev@mail.example> · GPL-3.0 · CF-DEV-2026") &&
              !ln.contains("HyperClipFix v") &&
              (ln.contains("com.syleto") || ln.contains("[SyleTo]") ||
                ln.contains("[CrossDevice]") || ln.contains("[PanelColor]") ||
                ln.contains("[Pin]") || ln.contains("[IME]") ||
                ln.contains("[Perm]") || ln.contains("[DexKit]") ||
                ln.contains("[Group]") || ln.contains("[SuperClip]") ||
                ln.contains("[Unlimit]") || ln.contains("[CopyDiag]") ||
                ln.contains("system hub"))
        }.toList()
        if (wanted.isEmpty()) return ""
        val sb = StringBuilder()
        sb.append("-- 来源：").append(newest).append("，共 ").append(wanted.size)
          .append(" 行（已按模块过滤，尾部优先） --\n")
        val from = if (wanted.size > MAX_LOG_LINES) wanted.size - MAX_LOG_LINES else 0
        if (from > 0) sb.append("…(更早 ").append(from).append(" 行已省略)…\n")
        for (i in from until wanted.size) sb.append(wanted[i]).append('\n')
        return sb.toString()
    }

    /**
     * Returns immediately. The worker is a daemon thread, so it does not keep the process alive.
     */
    fun export(context: Context, snap: Snapshot) {
        Thread({ exportReport(context, snap) }, "cf-log-export").apply { isDaemon = true }.start()
    }

    // One export at a time: the two date formatters are not thread-safe.
    @Synchronized
    private fun exportReport(ctx: Context, snap: Snapshot) {
        // Any failure while building, writing or handing off the report becomes a toast with the
        // exception class and message.
        try {
            val body = buildReport(ctx, snap)
            val dir = ctx.cacheDir
            // The name has one-second resolution, so two exports within the same second write to
            // the same file.
            val file = File(dir, "SyleTo_diag_" + fileStamp.format(Date()) + ".txt")
            file.writeText(body, Charsets.UTF_8)
            share(ctx, file)
        } catch (t: Throwable) {
            toast(ctx, "日志导出失败：" + t.javaClass.simpleName + " " + (t.message ?: ""))
        }
    }

    /**
     * Posted to the main looper because exportReport runs on the worker thread. getUriForFile
     * throws unless a FileProvider with this authority exposes the cache directory, and that
     * failure ends in the toast below.
     */
    private fun share(ctx: Context, file: File) {
        Handler(Looper.getMainLooper()).post {
            try {
                val uri: Uri = FileProvider.getUriForFile(
                    ctx, ctx.packageName + ".fileprovider", file
                )
                val send = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_SUBJECT, "SyleTo 诊断报告 2.0.11")
                    putExtra(Intent.EXTRA_STREAM, uri)
                    // Lets the app chosen by the user read the content URI without broader file
                    // access.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                val chooser = Intent.createChooser(send, "发送诊断报告")
                // Needed because ctx may not be an Activity, and starting an activity from another
                // context requires a new task.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ctx.startActivity(chooser)
                toast(ctx, "诊断报告已生成，请选择发送方式")
            } catch (t: Throwable) {
                toast(ctx, "无法打开分享：" + t.javaClass.simpleName)
            }
        }
    }

    private fun toast(ctx: Context, s: String) {
        // Toasts are always posted to the main looper, so toast can be called from the worker
        // thread.
        Handler(Looper.getMainLooper()).post { showToast(ctx, s) }
    }

    private fun showToast(ctx: Context, s: String) {
        Toast.makeText(ctx, s, Toast.LENGTH_LONG).show()
    }

    /**
     * Runs the command through su -c and reads stdout to the end before waiting up to five seconds
     * and destroying the process. Stderr is not read. Any exception, such as a missing su binary,
     * returns an empty string.
     */
    private fun suRun(cmd: String): String {
        return try {
            val p = Runtime.getRuntime().exec(arrayOf("su", "-c", cmd))
            val text = BufferedReader(InputStreamReader(p.inputStream, Charsets.UTF_8), 8192).readText()
            p.waitFor(5, TimeUnit.SECONDS)
            p.destroy()
            text
        } catch (t: Throwable) { "" }
    }

    private fun line(sb: StringBuilder, key: String, value: Any?) {
        // A null value prints as empty text after the full-width colon separator.
        sb.append(key).append("：").append(value ?: "").append('\n')
    }

    private fun section(sb: StringBuilder, title: String, block: () -> Unit) {
        sb.append(title).append('\n')
        sb.append("----------------------------------------\n")
        block()
        sb.append('\n')
    }

    /**
     * Turns any exception from a probe into a fixed placeholder, so one failing lookup still
     * leaves the rest of the section intact.
     */
    private fun safe(block: () -> String): String {
        return try { block() } catch (t: Throwable) { "未知" }
    }

}
