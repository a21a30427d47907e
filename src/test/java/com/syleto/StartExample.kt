/*
 * Finds the launcher activity by querying the app's own package for a MAIN and LAUNCHER intent,
 * and launches it. For each tab it clicks the navigation view, lets the looper settle, copies the
 * window's pixels into a bitmap and saves it as a PNG. The choreographer is paused inside the
 * activity callback, so every later frame is driven only by the looper idling in settle.
 */
package com.syleto

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as the launcher does (Robolectric is the host), switches through the four tabs
 * and writes a PNG of each screen to target/screens. Not a test: run it with the README command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
class StartExample {

    @Test
    fun start() {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.packageName)
        // single() requires exactly one launcher activity; finding none or several fails the run.
        val info = ctx.packageManager.queryIntentActivities(main, 0).single().activityInfo
        println("launcher activity: " + info.name)
        // A first start shows the welcome flow; these screenshots are of the pages after it.
        skipWelcome()
        // The intent carries the resolved class, so the scenario starts that activity directly.
        ActivityScenario.launch<android.app.Activity>(main.setClassName(ctx, info.name)).onActivity { activity ->
            // Frames follow the clock from here on, so the About page's running aurora lets the
            // looper settle.
            ShadowChoreographer.setPaused(true)
            val dir = File("target/screens").apply { mkdirs() }
            // Pairs each file name with the navigation view to click, in screenshot order.
            val tabs = listOf("home" to R.id.navHome, "feature" to R.id.navFeature, "settings" to R.id.navSettings, "about" to R.id.navAbout)
            for ((name, id) in tabs) {
                activity.requireViewById<android.view.View>(id).performClick()
                settle()
                val decor = activity.window.decorView
                // The bitmap is sized from the decor view after the settle above has laid it out.
                val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
                // PixelCopy reports back through a main-looper handler. The second settle lets the
                // copy finish before the bitmap is compressed, and the empty listener ignores the
                // result code.
                PixelCopy.request(activity.window, bitmap, { }, Handler(Looper.getMainLooper()))
                settle()
                val file = File(dir, "$name.png")
                // Written as PNG at quality 100; use closes the stream even if compress throws.
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("screenshot: " + file.absolutePath)
            }
        }
    }

    private fun settle() {
        // Ten idles of 100 ms move the paused clock one second in total, one step at a time, so
        // frames and animations along the way each get to run.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
    }
}
