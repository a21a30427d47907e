/*
 * Drives the About page of AboutActivity through the Compose test rule and checks its header,
 * rows, link intents, changelog sheet and donors sheet. Network-backed sheets are pointed at a
 * LocalHttpServer that serves files from stubs/http, by setting the loaders' URL system
 * properties. Each test first calls openAbout, which skips the welcome, launches the activity and
 * selects the About tab. Tests read the activity only through the activity getter, and tearDown
 * stops the server and clears both properties.
 */
package com.syleto

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.syleto.ui.AboutPageAuroraBinder
import com.syleto.ui.AuroraSampler
import java.io.File
import localhttp.LocalHttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class AboutPageTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var scenario: ActivityScenario<AboutActivity>

    /** The activity on show (the pages' setup may recreate it once). */
    private val activity: AboutActivity
        get() {
            // Each access fetches the current instance through onActivity. The block runs before
            // the call returns, so the local is set by the time it is read, and a recreated
            // activity is picked up.
            lateinit var a: AboutActivity
            scenario.onActivity { a = it }
            return a
        }

    private val server = LocalHttpServer(File("stubs/http"))

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(ChangelogLoader.URL_SETTING)
        System.clearProperty(DonorListLoader.URL_SETTING)
    }

    private fun openAbout() {
        skipWelcome()
        scenario = ActivityScenario.launch(AboutActivity::class.java)
        scenario.onActivity { it.requireViewById<View>(R.id.navAbout).performClick() }
        compose.waitForIdle()
    }

    private fun closeSheet() {
        // The sheet is closed on the UI thread; the wait lets Compose settle before the next click
        // opens a new sheet.
        compose.runOnUiThread { com.syleto.ui.GlassSheetBridge.close() }
        compose.waitForIdle()
    }

    /**
     * With substring matching, a row counts as shown when any node's text contains the given text.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(text: String) = compose.waitUntil(10_000) { shown(text) }

    /** Points [property] at the stand-in server's [file]; with [running] false the server is gone. */
    private fun serve(property: String, file: String, running: Boolean) {
        // start returns the base URL. Stopping right away keeps that address with nothing
        // answering it, so the loader's fetch fails.
        val base = server.start()
        if (!running) server.stop()
        System.setProperty(property, "$base/$file")
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun showsTheHeaderAndTheRows() {
        openAbout()
        assertEquals("2.0.11", activity.requireViewById<TextView>(R.id.tvVersion).text.toString())
        // The glyph, tinted for the theme, stands in the middle of the plate.
        val logo = activity.requireViewById<AboutLogoView>(R.id.ivLogo)
        // The logo is drawn into a bitmap of its laid-out size. Its centre pixel must equal one of
        // the two glyph colours, whichever the theme picked.
        val drawn = Bitmap.createBitmap(logo.width, logo.height, Bitmap.Config.ARGB_8888).also { logo.draw(Canvas(it)) }
        val middle = drawn.getPixel(logo.width / 2, logo.height / 2)
        assertTrue(middle == AboutPageAuroraBinder.GLYPH_LIGHT || middle == AboutPageAuroraBinder.GLYPH_DARK)
        for (row in listOf("Example Author", "GitHub", "Check for updates", "QQ group", "Telegram channel", "Supporters", "Reference project", "Open source licenses")) {
            assertTrue(row, shown(row))
        }
    }

    @Test
    fun rowsOpenTheirPages() {
        openAbout()
        val links = listOf(
            "Example Author" to AboutActivity.URL_COOLAPK,
            "Example Dev" to AboutActivity.URL_WEIBO,
            "GitHub" to AboutActivity.URL_GITHUB,
            "GitHub Releases" to AboutActivity.URL_RELEASES,
            "QQ group" to AboutActivity.URL_QQ_GROUP,
            "Reference project" to AboutActivity.URL_UPSTREAM,
            "Telegram channel" to AboutActivity.URL_TG_CHANNEL,
        )
        // nextStartedActivity takes the oldest recorded intent off Robolectric's list, so each
        // row's check sees only the intent its own click started.
        for ((row, url) in links) {
            compose.onNodeWithText(row).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(row, Intent.ACTION_VIEW, intent.action)
            assertEquals(row, url, intent.dataString)
        }
        // These two rows start activities by class name, not ACTION_VIEW URLs.
        compose.onNodeWithText(activity.getString(R.string.legal_intro)).performClick()
        assertEquals("com.syleto.LegalActivity", shadowOf(activity).nextStartedActivity.component?.className)
        compose.onNodeWithText("Open source licenses").performClick()
        assertEquals("com.syleto.LicensesActivity", shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun changelogShowsTheServedReleasesThenItsCacheOffline() {
        openAbout()
        val version = activity.requireViewById<TextView>(R.id.tvVersion)
        // Server down, nothing saved yet: the failure text.
        serve(ChangelogLoader.URL_SETTING, "releases.json", running = false)
        // A tap on the version text opens the changelog sheet; performClick on a View runs on the
        // UI thread here.
        compose.runOnUiThread { version.performClick() }
        waitFor("Could not load the changelog")

        // Served: the releases up to the app's version, newest first, without pre-releases.
        serve(ChangelogLoader.URL_SETTING, "releases.json", running = true)
        compose.runOnUiThread { version.performClick() }
        waitFor("v2.0.11")
        assertTrue(shown("v2.0.10"))
        // With the app at 2.0.11, releases newer than the installed version, and pre-releases,
        // must not show.
        assertTrue(!shown("v2.1.0") && !shown("v2.1.0-beta1"))
        assertTrue(shown("Deleted rows stay deleted"))
        // The page's sheet; the hidden Feature page mirrors it with zero size.
        val top = { t: String -> compose.onAllNodesWithText(t).fetchSemanticsNodes().first { it.size.height > 0 }.boundsInRoot.top }
        assertTrue(top("v2.0.11") < top("v2.0.10"))

        // Down again: the saved list stays, with the offline note.
        server.stop()
        // The earlier successful load left a saved list, so this failed fetch shows the offline
        // note over it and not the failure text.
        compose.runOnUiThread { version.performClick() }
        waitFor("Offline. Showing the saved changelog.")
        assertTrue(shown("v2.0.11"))

        // Updated to 2.1.0: the installed version's release shows too.
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).versionName = "2.1.0"
        serve(ChangelogLoader.URL_SETTING, "releases.json", running = true)
        compose.runOnUiThread { version.performClick() }
        waitFor("Pinned rows keep their place after a reboot")
    }

    @Test
    fun theTitleColourIsLightOnDarkPalettesAndDarkOnLightOnes() {
        val onDark = AuroraSampler.deriveTitleColor(0.1f, 0.1f, 0.2f, true)
        val onLight = AuroraSampler.deriveTitleColor(0.9f, 0.9f, 0.95f, false)
        // The first call gets low values and true, the second high values and false. Their
        // luminances must fall on opposite sides of 0.5.
        assertTrue(Color.luminance(onDark) > 0.5f && Color.luminance(onLight) < 0.5f)
    }

    @Test
    fun donorsSheetListsTheServedDonorsThenItsCache() {
        openAbout()
        val row = activity.getString(R.string.donate_note)
        serve(DonorListLoader.URL_SETTING, "donors.html", running = false)
        compose.onNodeWithText(row).performClick()
        // No saved donors and a failed fetch give the generic failure text.
        waitFor("Operation failed")

        closeSheet()
        serve(DonorListLoader.URL_SETTING, "donors.html", running = true)
        compose.onNodeWithText(row).performClick()
        // Each served donor must appear as one formatted line.
        waitFor("微信 / 小林 — 20 元")
        assertTrue(shown("支付宝 / Alice Chen — 6.66 元"))
        assertTrue(shown("QQ / 阿泽 — 50 元"))

        closeSheet()
        server.stop()
        compose.onNodeWithText(row).performClick()
        // The saved list shows at once and stays after the fetch has failed.
        Thread.sleep(500)
        compose.waitForIdle()
        assertTrue(shown("QQ / 阿泽 — 50 元"))
    }
}
