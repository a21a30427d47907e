/*
 * Drives LicensesActivity in a compose rule. A click on the miuix licence row must start a VIEW
 * intent for its link. When no installed app can take the link, the page must show the open-failed
 * snackbar instead. Started intents are read from the application's shadow.
 */
package com.syleto

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LicensesActivityTest {
    @get:Rule
    val compose = createAndroidComposeRule<LicensesActivity>()

    @Test
    fun licenceRowOpensItsLink() {
        val a = compose.activity
        compose.onNodeWithText(a.getString(R.string.lic_miuix_name)).performClick()
        val started = shadowOf(a.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://github.com/compose-miuix-ui/miuix", started.dataString)
        // Tests do not run the official build, so the watermark covers the page.
        assertTrue(a.requireViewById<FrameLayout>(android.R.id.content).findViewWithTag<View>("cf_tamper_watermark") is TamperWatermark)
    }

    @Test
    fun linkWithNoAppShowsTheOpenFailedSnackbar() {
        val a = compose.activity
        // With activity checks on, a link no installed app can take throws ActivityNotFoundException.
        shadowOf(a.application).checkActivities(true)
        // Turning off the clock's auto-advance keeps the snackbar from timing out between the
        // click and the checks below. From here, time moves only when the test advances it.
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText(a.getString(R.string.lic_miuix_name)).performClick()
        // No intent is recorded, because the start threw instead of going through.
        assertNull(shadowOf(a.application).nextStartedActivity)
        compose.waitForIdle()
        // The snackbar host is shared: one left queued by an earlier page shows (four seconds) first.
        val text = a.getString(R.string.open_failed)
        // Steps the frame clock until the snackbar text exists, up to 10 seconds. That bound
        // leaves room for a snackbar queued ahead of this one.
        compose.mainClock.advanceTimeUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        // One more second passes before the test asserts that the text is displayed.
        compose.mainClock.advanceTimeBy(1000)
        compose.onNodeWithText(text).assertIsDisplayed()
    }
}
