/*
 * Builds sheets at runtime from one inflated layout and adds them on top of the activity's root
 * view, so they cover whichever page is showing. show fills the body with text and with buttons
 * that close the sheet before acting. ProgressSheet reuses attach and setButtons and leaves
 * closing to its caller. Both kinds close through dismiss.
 */
package com.syleto

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView

/**
 * The update check's bottom sheet, drawn with Views over the main activity (layout bottom_sheet):
 * a scrim and a card with a title, a scrolling body and a row of buttons. [ProgressSheet] is the
 * same sheet with a progress bar, for the download.
 */
object BottomSheet {

    /**
     * Work that follows a fade is posted here, so it runs on the main thread after the animation's
     * end callback has returned.
     */
    private val main = Handler(Looper.getMainLooper())

    /**
     * Shows a sheet with [title], [body] and [buttons] (text and action; a tap closes the sheet,
     * then runs the action). A tap on the scrim closes it. Returns the sheet's root.
     */
    @JvmStatic
    fun show(activity: Activity, title: String, body: CharSequence, buttons: List<Pair<String, Runnable>>): FrameLayout {
        val root = attach(activity, title)
        root.requireViewById<View>(R.id.sheetScrim).setOnClickListener { dismiss(root) }
        root.requireViewById<LinearLayout>(R.id.sheetBody).addView(TextView(activity).apply {
            text = body
            textSize = 15f
            setTextColor(activity.getColor(R.color.text_secondary))
        })
        // Each action is wrapped so the sheet starts closing first; the action then runs while the
        // fade is still going.
        setButtons(root, buttons.map { (text, action) -> text to Runnable { dismiss(root); action.run() } })
        return root
    }

    /** Inflates the sheet onto the activity's root layout and fits it to the screen once laid out. */
    private fun attach(activity: Activity, title: String): FrameLayout {
        // Falls back to the window's content view when the current layout has no rootLayout.
        val host = activity.findViewById<ViewGroup>(R.id.rootLayout) ?: activity.requireViewById(android.R.id.content)
        // Inflated with attachToRoot false, so the layout params come from host; the sheet is then
        // added by hand.
        val root = LayoutInflater.from(activity).inflate(R.layout.bottom_sheet, host, false) as FrameLayout
        root.requireViewById<TextView>(R.id.sheetTitle).text = title
        host.addView(root)
        val card = root.requireViewById<View>(R.id.sheetCard)
        card.post(ViewDispatchRunner(card, activity, root.requireViewById<ScrollView>(R.id.sheetScroll), root, 1))
        return root
    }

    /** Replaces the sheet's buttons; the last one is the primary (accent) button. */
    private fun setButtons(root: FrameLayout, buttons: List<Pair<String, Runnable>>) {
        val row = root.requireViewById<LinearLayout>(R.id.sheetActions)
        val density = root.resources.displayMetrics.density
        // Cleared first, so a second call replaces the row instead of adding to it.
        row.removeAllViews()
        buttons.forEachIndexed { index, (text, action) ->
            val primary = index == buttons.size - 1
            row.addView(TextView(root.context).apply {
                this.text = text
                textSize = 15f
                gravity = Gravity.CENTER
                setTextColor(if (primary) context.getColor(android.R.color.white) else context.getColor(R.color.text_primary))
                setBackgroundResource(if (primary) R.drawable.btn_accent_bg else R.drawable.btn_secondary_bg)
                setPadding((20 * density).toInt(), (10 * density).toInt(), (20 * density).toInt(), (10 * density).toInt())
                setOnClickListener { action.run() }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // Every button gets a 10 dp start margin, the first one too.
                marginStart = (10 * density).toInt()
            })
        }
    }

    /** Fades the sheet out, then takes it off the screen and redraws the About page beneath it. */
    @JvmStatic
    fun dismiss(root: FrameLayout) {
        // The About page is found through the sheet's parent now, before the sheet leaves the tree
        // and its parent becomes null.
        val page = (root.parent as? View)?.findViewById<View>(R.id.pageAbout) as? ComposeView
        root.animate().alpha(0f).setDuration(180).withEndAction {
            main.post(UiDispatchRunner(2, root))
            if (page != null) main.post(UiDispatchRunner(1, page))
        }.start()
    }

    @JvmStatic
    fun detachSheet(root: FrameLayout) {
        (root.parent as? ViewGroup)?.removeView(root)
    }

    /**
     * Keeps the card within the screen: the body scrolls in what is left of the root's height
     * (less a 48 dp gap at the top) after the title and the buttons.
     */
    @JvmStatic
    fun fitSheetToScreen(card: View, activity: Activity, scroll: ScrollView, root: View) {
        // Example: a 2000 px root at density 3 gives a 144 px gap. A 1500 px card around a 1200 px
        // scroll has 300 px of title and buttons, so room is 1556 and the scroll keeps its height.
        // A 1800 px scroll would be cut to 1556. A room of 0 or less leaves the scroll alone.
        val room = root.height - (48 * activity.resources.displayMetrics.density).toInt() - (card.height - scroll.height)
        if (scroll.height > room && room > 0) {
            scroll.layoutParams = scroll.layoutParams.apply { height = room }
        }
    }

    /** The download sheet: title, progress bar with a line of text, and one button. */
    class ProgressSheet(activity: Activity, title: String) {
        /**
         * Declared before bar and label and built in its initializer, so the init block below
         * finds the sheet already attached.
         */
        val root: FrameLayout = attach(activity, title)
        private val bar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).apply { max = 100 }
        private val label = TextView(activity).apply {
            textSize = 14f
            setTextColor(activity.getColor(R.color.text_secondary))
        }

        init {
            val body = root.requireViewById<LinearLayout>(R.id.sheetBody)
            body.addView(bar)
            body.addView(label)
        }

        /** [percent] below 0 means the size is unknown: the bar runs indeterminate. */
        fun setProgress(percent: Int, text: String) {
            // Going indeterminate keeps the last determinate value in the bar; that value shows
            // again when a non-negative percent arrives.
            bar.isIndeterminate = percent < 0
            if (percent >= 0) bar.progress = percent
            label.text = text
        }

        fun setTitle(text: String) {
            root.requireViewById<TextView>(R.id.sheetTitle).text = text
        }

        /** The one button; [action] runs as is (it closes the sheet itself if it should). */
        fun setButton(text: String, action: Runnable) = setButtons(root, listOf(text to action))

        fun dismiss() = BottomSheet.dismiss(root)
    }
}
