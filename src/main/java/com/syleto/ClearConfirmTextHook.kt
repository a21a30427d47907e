/*
 * Changes the text of the clipboard "clear all" confirm prompt in IME_PACKAGE when shouldReplace()
 * allows it, by hooking Resources.getText/getString for one string resource and TextView.setText
 * for the known source texts. init() installs the hooks at most once. isTargetId() resolves the
 * resource id once and caches the result in resolvedId, and replacement() picks Chinese or English
 * text from the locale. The setText hook catches the source text even when it does not arrive
 * through the two hooked resource lookups.
 */
package com.syleto

import android.content.res.Resources
import android.widget.TextView

import com.syleto.CrossDeviceClipboardHook.CAT_ALL
import com.syleto.XposedInit.Companion.IME_PACKAGE

object ClearConfirmTextHook {
    private const val RES_NAME = "clear_clipboard_data_confirm"
    private const val LEGACY_ID = 0x7F110078
    private const val SOURCE_ZH = "\u786E\u8BA4\u6E05\u7A7A\u5168\u90E8\u526A\u8D34\u677F\u5185\u5BB9\uFF1F"
    private const val SOURCE_ZH_TW = "\u78BA\u8A8D\u6E05\u7A7A\u5168\u90E8\u526A\u8CBC\u7C3F\u5167\u5BB9\uFF1F"
    private const val SOURCE_EN = "Clear all clipboard content now?"
    private const val TEXT_ZH = "\u786E\u8BA4\u6E05\u7A7A\u5F53\u524D\u9762\u677F\u5185\u5BB9\uFF1F"
    private const val TEXT_EN = "Clear current panel content?"
    private const val SCHEMA_TAG = "cf26cct"
    private const val BASE_RES_REV = 10278

    /**
     * Set before the hooks are installed, so a failed init() is not retried on later calls.
     */
    @Volatile private var installed = false
    /**
     * 0 means not yet resolved, -1 means the resource could not be confirmed and every id is
     * rejected, and any other value is the confirmed id.
     */
    @Volatile private var resolvedId = 0

    @JvmStatic
    fun init() {
        if (installed) return
        installed = true
        try {
            val getText = Resources::class.java.getDeclaredMethod("getText", Int::class.javaPrimitiveType)
            val getString = Resources::class.java.getDeclaredMethod("getString", Int::class.javaPrimitiveType)
            getText.isAccessible = true
            getString.isAccessible = true
            // Both lookups use the same test; a non-target id, an unreadable argument, or
            // shouldReplace() being false lets the call return its normal result.
            XposedInit.hook(getText) { chain ->
                val resId = chain.getArg(0) as? Int
                val resources = chain.getThisObject() as? Resources
                if (resId != null && isTargetId(resources, resId) && shouldReplace()) replacement(resources) else chain.proceed()
            }
            XposedInit.hook(getString) { chain ->
                val resId = chain.getArg(0) as? Int
                val resources = chain.getThisObject() as? Resources
                if (resId != null && isTargetId(resources, resId) && shouldReplace()) replacement(resources) else chain.proceed()
            }
            hookTextViewFallback()
            XposedInit.log("OK: clear-confirm text hook [cf26cct] rev=$BASE_RES_REV")
        } catch (t: Throwable) {
            XposedInit.log("FAIL: clear-confirm text hook - $t")
        }
    }

    // Catches the confirm text when it reaches a TextView without going through the resource lookup.
    private fun hookTextViewFallback() {
        try {
            val setText = TextView::class.java.getDeclaredMethod(
                "setText",
                CharSequence::class.java,
                TextView.BufferType::class.java,
            )
            setText.isAccessible = true
            XposedInit.hook(setText) { chain ->
                val text = chain.getArg(0) as? CharSequence
                val length = text?.length ?: -1
                // Quick length check before comparing strings: 32 is the length of SOURCE_EN and
                // 12 the length of each of the other two sources.
                if ((length == 12 || length == 32) && text != null) {
                    val value = text.toString()
                    if (matchesSource(value) && shouldReplace()) {
                        // Passes the new text together with the original buffer type, so only the
                        // text changes.
                        return@hook chain.proceed(arrayOf<Any?>(replacement(null), chain.getArg(1)))
                    }
                }
                chain.proceed()
            }
        } catch (t: Throwable) {
            XposedInit.log("FAIL: clear-confirm text fallback - $t")
        }
    }

    private fun isTargetId(resources: Resources?, id: Int): Boolean {
        val known = resolvedId
        if (known == -1) return false
        if (known != 0) return id == known
        // Without a Resources object the id cannot be resolved; false is returned and nothing is
        // cached, so a later call can try again.
        if (resources == null) return false

        // Resolve the id by its resource name first.
        val resolved = try {
            resources.getIdentifier(RES_NAME, "string", IME_PACKAGE)
        } catch (_: Throwable) {
            0
        }
        if (resolved != 0) {
            resolvedId = resolved
            return id == resolved
        }

        // Fall back to the compiled id, accepted only while its entry name still matches.
        if (id != LEGACY_ID) return false
        val name = try {
            resources.getResourceEntryName(id)
        } catch (_: Throwable) {
            null
        }
        // A legacy id whose entry name differs sets -1, so every later lookup returns false at
        // once.
        if (name != RES_NAME) {
            resolvedId = -1
            return false
        }
        resolvedId = id
        return true
    }

    private fun matchesSource(value: String): Boolean =
        value == SOURCE_ZH || value == SOURCE_ZH_TW || value == SOURCE_EN

    /**
     * Uses the first locale of the given Resources, or of the system when null; only the language
     * "zh" selects TEXT_ZH, and any error falls back to TEXT_EN.
     */
    private fun replacement(resources: Resources?): String {
        val language = try {
            val config = (resources ?: Resources.getSystem()).configuration
            config.locales[0]?.language
        } catch (_: Throwable) {
            null
        }
        return if ("zh" == language) TEXT_ZH else TEXT_EN
    }

    /**
     * Replaces only while the clipboard group option is on and the current group category is not
     * CAT_ALL.
     */
    private fun shouldReplace(): Boolean =
        ModulePrefs.isClipboardGroupEnabled() &&
            CrossDeviceClipboardHook.currentGroupCat() != CAT_ALL
}
