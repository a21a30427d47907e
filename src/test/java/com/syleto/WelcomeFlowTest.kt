/*
 * Robolectric Compose tests that drive AboutActivity's first-start welcome flow by tapping and
 * checking visible texts. The first test goes through every step: the language page, the status
 * page, the agreements with the user agreement reader, and the code check with an empty, wrong and
 * right code. It then checks the stored finish flag and that the pages' view exists. The second
 * test picks Chinese and checks both the stored mode and the recreated page. skipWelcome writes
 * the same flag so other tests start past the flow.
 */
package com.syleto

import android.content.Context
import android.os.Build
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.syleto.ui.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WelcomeFlowTest {

    /**
     * Each test expects the activity to open on the flow's first step, "Get started", so nothing
     * may set the finish flag beforehand.
     */
    @get:Rule
    val compose = createAndroidComposeRule<AboutActivity>()

    private val prefs = ApplicationProvider.getApplicationContext<Context>()
        .getSharedPreferences(AppConfig.PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * onNodeWithText fails unless exactly one node matches, so a label such as "Next" must be
     * unique on the screen when it is used.
     */
    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    private fun shows(text: String) = compose.onNodeWithText(text).assertIsDisplayed()

    @Test
    fun firstStartRunsTheFlowThenShowsThePages() {
        click("Get started")
        shows("Language")
        click("Next")
        // This machine's states: no HyperOS, the host's Android, no module, no root.
        shows("Unknown")
        shows(Build.VERSION.RELEASE)
        shows("Activate the module")
        shows("Grant root access")
        click("Next")
        click("Begin")
        // Not agreed yet: the page stays.
        click("Agree and continue")
        shows("Agreements")
        // The user agreement holds the code; back closes the reader.
        click("User Agreement")
        // assertExists checks only that the node is in the tree, so this passes even if the line
        // is not in view.
        compose.onNodeWithText("Agreement code: read-and-accept").assertExists()
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.onNodeWithText("Agreement code: read-and-accept").assertDoesNotExist()
        // onNode needs exactly one scrollable node; swiping up brings the checkbox below into view
        // before it is clicked.
        compose.onNode(hasScrollAction()).performTouchInput { swipeUp() }
        click("I have read and accept the documents above")
        click("Agree and continue")
        // No code yet: Next stays; an empty and a wrong code each show their message.
        click("Next")
        shows("Enter the code at the end of the User Agreement to continue")
        click("Verify")
        click("Confirm")
        shows("Please enter the code")
        compose.onNode(hasSetTextAction()).performTextInput("wrong")
        click("Confirm")
        shows("Wrong code. Please try again.")
        // performTextInput would append, giving "wrongread-and-accept", so the field's text is
        // replaced instead.
        compose.onNode(hasSetTextAction()).performTextReplacement("read-and-accept")
        click("Confirm")
        shows("Code accepted")
        click("Next")
        click("Enter Syleto")
        // Lets the finish step's write and the activity's restart settle before the assertions.
        compose.waitForIdle()
        // Finishing is stored; the activity starts again, as on a second start, on the pages.
        assertTrue(prefs.getBoolean(AboutActivity.KEY_WELCOME_DONE, false))
        compose.activityRule.scenario.onActivity { assertNotNull(it.findViewById(R.id.pageHome)) }
    }

    @Test
    fun languageChoiceChangesTheLanguage() {
        click("Get started")
        click("简体中文")
        compose.waitForIdle()
        // The mode is read back from storage, with the current activity as context.
        assertEquals(AppConfig.LANG_ZH, AppConfig.getLangMode(compose.activity))
        // Recreated on the same page, now in Chinese.
        shows("语言")
    }
}

/** Marks the welcome flow finished, for tests that start on the four pages. */
fun skipWelcome() {
    // commit writes synchronously, so the flag is stored before a rule launches the activity; call
    // this before launching it.
    ApplicationProvider.getApplicationContext<Context>().getSharedPreferences(AppConfig.PREFS_NAME, Context.MODE_PRIVATE)
        .edit().putBoolean(AboutActivity.KEY_WELCOME_DONE, true).commit()
}
