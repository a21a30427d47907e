/*
 * Launches AboutActivity with the welcome flow skipped and checks the home status card. The tests
 * cover whether root counts as granted, which status string shows, and that ten taps write a
 * diagnostic report and offer it through a share chooser. start waits until the badges are visible
 * before any test looks at the page. waitFor is the polling loop every asynchronous check goes
 * through.
 */
package com.syleto

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class HomeStatusTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private fun start(): AboutActivity {
        lateinit var activity: AboutActivity
        skipWelcome()
        // onActivity runs its block before returning, so activity is set by the time waitFor reads
        // it.
        ActivityScenario.launch(AboutActivity::class.java).onActivity { activity = it }
        // The root check answers from its own thread.
        waitFor { activity.badgesVisible.value }
        return activity
    }

    private fun waitFor(done: () -> Boolean) {
        // Polls for up to 10 seconds. Each round drains the main looper and sleeps 20 ms, so work
        // posted from other threads can land. If time runs out, the final assertTrue fails the
        // test.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    /**
     * Reports are found by their name prefix in the cache folder. orEmpty turns a null listing
     * into no files.
     */
    private fun reports(a: AboutActivity) = a.cacheDir.listFiles { f -> f.name.startsWith("SyleTo_diag_") }.orEmpty()

    @Test
    fun rootIsNotGrantedWithoutARootIndicator() {
        val a = start()
        // With no hub status setting and no test-keys tag, root and the enabled status both stay
        // false.
        assertFalse(a.rootGranted.value)
        assertFalse(a.statusEnabled.value)
        compose.onNodeWithText(a.getString(R.string.status_disabled)).assertExists()
    }

    @Test
    fun activeModuleWithRootShowsTheRootBadge() {
        val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
        // A hub status of ready plus a test-keys build tag sets up an active module together with
        // a root indicator.
        Settings.Global.putString(ctx.contentResolver, "syleto_hub_status", "ready")
        ShadowBuild.setTags("test-keys")
        val a = start()
        assertTrue(a.rootGranted.value)
        compose.onNodeWithText(a.getString(R.string.status_enabled)).assertExists()
        compose.onNodeWithText(a.getString(R.string.status_root)).assertExists()
    }

    @Test
    fun aRootPromptLeftUnansweredPastTheTimeoutCountsAsNoRoot() {
        ShadowBuild.setTags("test-keys")
        // su waits on its grant prompt until the file is gone, 8 s on, past the check's 3 s.
        val prompt = File(System.getenv("SU_STANDIN_LOG") + ".prompt").apply { createNewFile() }
        // The prompt file is removed on a separate thread after 8 seconds, so the check hits its
        // timeout first. The finally block also deletes the file when the assertion throws, so
        // later tests meet no pending prompt.
        Thread { Thread.sleep(8_000); prompt.delete() }.start()
        try {
            assertFalse(start().rootGranted.value)
        } finally {
            prompt.delete()
        }
    }

    @Test
    fun tenTapsOnTheStatusCardShareTheReportNineDoNot() {
        val a = start()
        val card = compose.onNodeWithText(a.getString(R.string.status_disabled))
        // Nine clicks, then a real-time sleep and an idle, give any background write time to show
        // up before the test asserts nothing was written or started.
        repeat(9) { card.performClick() }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, reports(a).size)
        assertNull(shadowOf(a).nextStartedActivity)

        // The tenth click is the one that counts. The report file appears asynchronously, hence
        // the polling.
        card.performClick()
        waitFor { reports(a).size == 1 }
        val report = reports(a).single()
        waitFor { shadowOf(a).peekNextStartedActivity() != null }
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the send intent. That intent's stream extra must be the file-provider
        // URI of the report under cache/.
        @Suppress("DEPRECATION")
        val uri = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://com.syleto.fileprovider/cache/" + report.name, uri.toString())
        val text = File(report.path).readText()
        // Each value the page shows, the device's market name and the root line must all appear in
        // the report. The assertion message names whichever one is missing.
        for (shown in listOf(a.statusText.value, a.imeCountText.value, DeviceNames.marketName(), "Root 授权：false")) {
            assertTrue(shown, text.contains(shown))
        }
    }
}
