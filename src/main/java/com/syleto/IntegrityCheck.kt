package com.syleto

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.widget.FrameLayout

import java.security.MessageDigest

/**
 * Tamper-detection watermark.
 *
 * Checks whether the running APK is signed with the official certificate and,
 * if it is not, overlays a watermark view on the activity's UI. The app itself
 * keeps working either way.
 *
 * Any error while reading the signature is caught and counts as "not official".
 */
object IntegrityCheck {

    private const val TAG = "cf_tamper_watermark"
    private const val PREFS_NAME = "syleto_integrity"
    private const val KEY_VERDICT = "verified"

    /**
     * SHA-256 fingerprint of the official signing certificate,
     * lower-case hex with no separators.
     */
    private const val OFFICIAL_SHA256 =
        "e6737ec7ab74848930ec8b72be80a58f03f288497605bde02c385af466b16726"

    /**
     * Add the tamper watermark over [activity]'s content if the app is not the
     * official build.
     * No-op when the official cert is detected or the watermark is already
     * attached. Must be called after the activity's content view exists.
     */
    @JvmStatic
    fun attachWatermark(activity: Activity) {
        // Official builds return here before any view lookup, so they never get a watermark.
        if (isOfficial(activity)) return
        // Prefers the app's own root layout and falls back to the window content frame; with
        // neither present, nothing is attached.
        val root = activity.findViewById<FrameLayout>(R.id.rootLayout)
            ?: activity.findViewById<FrameLayout>(android.R.id.content)
            ?: return
        // The tag marks an existing watermark, so repeated calls on the same activity add only
        // one.
        if (root.findViewWithTag<View>(TAG) != null) return
        
        val wm = TamperWatermark(activity).apply { tag = TAG }
        root.addView(wm, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        ))
        // Keeps the overlay last in the root's child order so it draws above the page content.
        wm.bringToFront()
    }

    /**
     * True when the running APK is the official build (its signing-cert
     * fingerprint matches [OFFICIAL_SHA256]).
     */
    @JvmStatic
    fun isOfficial(context: Context): Boolean {
        // If the check was completed and cached, return the cached value.
        cached?.let { return it }
        // Defaults to false, so missing package info or an empty signer list means not official.
        var ok = false
        try {
            val flags = PackageManager.GET_SIGNING_CERTIFICATES
            val pkgInfo = context.packageManager.getPackageInfo(context.packageName, flags)
            val signers = pkgInfo?.signingInfo?.apkContentsSigners
            if (!signers.isNullOrEmpty()) {
                for (s in signers) {
                    // A match on any one signer is enough, and upper-case hex would match too.
                    if (sha256(s.toByteArray()).equals(OFFICIAL_SHA256, ignoreCase = true)) {
                        ok = true
                        break
                    }
                }
            }
        } catch (e: Throwable) {
            // Any failure simply yields false -> watermark.
            ok = false
        }
        // Cached after the first call, including a false caused by an exception, so a failure is
        // not retried in this process.
        cached = ok
        return ok
    }

    // Verdict kept in memory for the lifetime of the process.
    @Volatile private var cached: Boolean? = null

    private fun sha256(data: ByteArray): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(data)
        val sb = StringBuilder(digest.size * 2)
        for (b in digest) {
            // Masks to 0..255 so negative bytes don't sign-extend: byte -1 becomes "ff", and 10 is
            // padded to "0a", so each byte gives exactly two hex digits.
            val v = b.toInt() and 0xff
            if (v < 16) sb.append('0')
            sb.append(Integer.toHexString(v))
        }
        return sb.toString()
    }

    /** Same as [isOfficial]. */
    @JvmStatic
    fun verified(context: Context): Boolean = isOfficial(context)
}
