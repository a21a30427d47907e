/*
 * Runs AboutActivity under Robolectric and clicks each bottom-bar tab in turn. After each click it
 * checks that only the matching page is visible, with the rest GONE, and that only the clicked tab
 * reports isSelected. It ends by looking for the view tagged as the tamper watermark inside the
 * root layout.
 */
package com.syleto

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {

    @Test
    fun bottomBarSwitchesThePages() {
        skipWelcome()
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val pages = listOf(R.id.pageHome, R.id.pageFeature, R.id.pageSettings, R.id.pageAbout)
        val tabs = listOf(R.id.navHome, R.id.navFeature, R.id.navSettings, R.id.navAbout)
        // Tab 0 is clicked last, so the check also covers coming back to the first page after the
        // other three.
        for (i in listOf(1, 2, 3, 0)) {
            activity.requireViewById<View>(tabs[i]).performClick()
            for (j in pages.indices) {
                // Indices pair up: tabs[i] must show pages[i], so the two lists keep the same
                // order.
                assertEquals(if (i == j) View.VISIBLE else View.GONE, activity.requireViewById<View>(pages[j]).visibility)
                assertEquals(i == j, activity.requireViewById<View>(tabs[j]).isSelected)
            }
        }
        // The tamper watermark lies over the pages, since tests do not run the official build.
        assertTrue(activity.requireViewById<android.view.ViewGroup>(R.id.rootLayout).findViewWithTag<View>("cf_tamper_watermark") != null)
    }
}
