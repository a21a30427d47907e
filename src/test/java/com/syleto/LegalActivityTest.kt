/*
 * Opens LegalActivity through a compose rule and checks that the three agreement titles are
 * displayed. It then opens the disclaimer, confirms the reader shows the first heading from the
 * bundled asset, and finds the watermark view by its tag over the content frame.
 */
package com.syleto

import android.view.View
import android.widget.FrameLayout
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LegalActivityTest {
    @get:Rule
    val compose = createAndroidComposeRule<LegalActivity>()

    @Test
    fun listsTheThreeDocumentsAndOpensOne() {
        val a = compose.activity
        for (title in listOf(R.string.agreement_user, R.string.agreement_disclaimer, R.string.agreement_privacy)) {
            compose.onNodeWithText(a.getString(title)).assertIsDisplayed()
        }
        // Clicking the title opens the reader. The expected heading is read from the same asset,
        // so the test follows the file's text rather than a fixed string.
        compose.onNodeWithText(a.getString(R.string.agreement_disclaimer)).performClick()
        // The reader shows the document's first "### " heading as its own line.
        val heading = a.assets.open("legal/disclaimer.txt").bufferedReader().readLines()
            .first { it.trim().startsWith("### ") }.trim().removePrefix("### ").trim()
        // The lookup text has the marker and surrounding spaces stripped, so a line "  ### Title "
        // is looked up as "Title".
        compose.onNodeWithText(heading).assertIsDisplayed()
        // Tests do not run the official build, so the watermark covers the page.
        assertTrue(a.requireViewById<FrameLayout>(android.R.id.content).findViewWithTag<View>("cf_tamper_watermark") is TamperWatermark)
    }
}
