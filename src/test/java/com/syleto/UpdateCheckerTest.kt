/*
 * Runs the About page's update check against a local HTTP server. serve starts a server on a
 * folder and points the releases URL property at it. checkUpdate launches AboutActivity and taps
 * the check button. Results show up in two places: the sheet views (title, body and action row)
 * and compose texts for short messages, so tests read both. tearDown undoes what serve set up, so
 * every test begins with no server and no URL override.
 */
package com.syleto

import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.content.FileProvider
import androidx.test.core.app.ActivityScenario
import com.syleto.ui.AppConfig
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.SocketTimeoutException
import localhttp.LocalHttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class UpdateCheckerTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var scenario: ActivityScenario<AboutActivity>

    /** The activity on show (the pages' setup may recreate it once). */
    private val activity: AboutActivity
        get() {
            lateinit var a: AboutActivity
            scenario.onActivity { a = it }
            return a
        }
    private var server: LocalHttpServer? = null

    @After
    fun tearDown() {
        server?.stop()
        // Clearing the property keeps a later test from reading this test's releases URL.
        System.clearProperty(ChangelogLoader.URL_SETTING)
        // FileProvider keeps the roots of the first context it served, and each test has its own
        // cache folder: forget them, as a new process would.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** Serves [root] and points the releases list at it; with [running] false the server is gone. */
    private fun serve(root: File, running: Boolean = true) {
        // The server is stored before start, so tearDown can stop it even if a later step fails.
        val s = LocalHttpServer(root).also { server = it }
        val base = s.start()
        // Stopping right after start leaves a URL whose port no longer answers. This is how the
        // network-failure test is set up.
        if (!running) s.stop()
        // The releases list is whatever base start returns, with /releases.json appended.
        System.setProperty(ChangelogLoader.URL_SETTING, "$base/releases.json")
    }

    private fun checkUpdate() {
        skipWelcome()
        scenario = ActivityScenario.launch(AboutActivity::class.java)
        // The check button lives on the About tab, so that tab is clicked first and compose is
        // allowed to settle.
        scenario.onActivity { it.requireViewById<View>(R.id.navAbout).performClick() }
        compose.waitForIdle()
        compose.onNodeWithText("Check for updates").performClick()
    }

    /**
     * Matches substrings, so a message inside a longer text still counts.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /**
     * Returns null while no sheet is on screen, which the up-to-date and disabled tests rely on.
     */
    private fun sheetTitle() = activity.findViewById<TextView>(R.id.sheetTitle)?.text?.toString()

    private fun tapSheetButton(text: String) {
        val row = activity.requireViewById<ViewGroup>(R.id.sheetActions)
        // The click runs on the UI thread. single fails if no button, or more than one, carries
        // the text.
        compose.runOnUiThread { (0 until row.childCount).map { row.getChildAt(it) as TextView }.single { it.text == text }.performClick() }
    }

    @Test
    fun newerReleaseIsOfferedDownloadedAndInstalled() {
        serve(File("stubs/http"))
        checkUpdate()
        // The title shows the version from the release list under stubs/http.
        compose.waitUntil(10_000) { sheetTitle() == "New version: 2.1.0" }
        // The newest version reaches the Home page's info card.
        assertEquals("2.1.0", activity.latestVersion.value)

        // Without the install permission the download ends in the permission text and its setting.
        tapSheetButton("Update now")
        compose.waitUntil(10_000) { sheetTitle() == "Download complete" }
        // The first child of the sheet body is its progress bar, which must read 100 after the
        // download.
        assertEquals(100, activity.requireViewById<ViewGroup>(R.id.sheetBody).getChildAt(0).let { (it as android.widget.ProgressBar).progress })
        compose.waitUntil(10_000) { shown("Allow Syleto to install apps, then try again") }
        // The next started activity is the unknown-sources settings screen.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).nextStartedActivity.action)
        val apk = File(activity.cacheDir, "update/SyleTo-2.1.0.apk")
        // The saved file must match the served one as text, under cache/update with the release's
        // file name.
        assertEquals(File("stubs/http/SyleTo-2.1.0.apk").readText(), apk.readText())

        // Allowed, the sheet's button hands the file to the package installer.
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        // With installs now allowed, the same sheet button is tapped again.
        tapSheetButton("Update now")
        compose.waitForIdle()
        val install = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The APK is handed over as a file-provider content URI under cache/, with the VIEW action
        // and the package-archive MIME type.
        assertEquals("content://com.syleto.fileprovider/cache/update/SyleTo-2.1.0.apk", install.dataString)
    }

    @Test
    fun sameVersionIsUpToDate() {
        // A temp-folder release list with one non-draft, non-prerelease entry tagged v2.0.11,
        // which this test treats as the app's own version.
        val dir = File(System.getProperty("java.io.tmpdir"), "syleto-releases-current").apply { mkdirs() }
        File(dir, "releases.json").writeText(
            """[{"tag_name":"v2.0.11","draft":false,"prerelease":false,"body":"-","assets":[{"name":"SyleTo-2.0.11.apk","browser_download_url":"{base}/SyleTo-2.0.11.apk"}]}]"""
        )
        serve(dir)
        checkUpdate()
        compose.waitUntil(10_000) { shown("You're on the latest version") }
        // Being current shows only the message; no sheet opens.
        assertEquals(null, sheetTitle())
    }

    @Test
    fun serverDownIsANetworkFailure() {
        serve(File("stubs/http"), running = false)
        checkUpdate()
        compose.waitUntil(10_000) { shown("Network error. Check your connection.") }
        // With the server gone, no latest version is stored and the value stays empty.
        assertEquals("", activity.latestVersion.value)
    }

    @Test
    fun disabledUpdateSaysSoAndMakesNoRequest() {
        // Port 0 picks a free loopback port, with a backlog of one. The URL points there, so any
        // request would show up as an accepted connection.
        val listener = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        System.setProperty(ChangelogLoader.URL_SETTING, "http://127.0.0.1:${listener.localPort}/releases.json")
        // The switch is stored before launch, so the check sees it straight away.
        AppConfig.setUpdateDisabled(androidx.test.core.app.ApplicationProvider.getApplicationContext(), true)
        checkUpdate()
        compose.waitUntil(10_000) { shown("The update check is turned off in Settings") }
        listener.soTimeout = 1000
        // Waits up to one second for a connection. A timeout means the app never called; an
        // accepted socket means it did.
        val connected = try { listener.accept().close(); true } catch (e: SocketTimeoutException) { false }
        listener.close()
        assertFalse(connected)
        // The disabled check opens no sheet.
        assertTrue(sheetTitle() == null)
    }
}
