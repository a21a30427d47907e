package app.colorscheme

import com.syleto.AboutActivity
import com.syleto.ChangelogLoader
import com.syleto.ClipboardCopyDiag

import events.SkippedEvent
import maps.MapHolder
import semantics.Node
import semantics.NodeQueries
import semantics.PropertyKeys
import semantics.PropertyReceiver
import snapshots.SnapshotRegistry
import tasks.TaskRunnable
import themes.Platform
import themes.Scheme
import themes.Variant
import values.ScalarValue
import viewhost.HostedViewHolder
import widgets.OverlayView

/** Shared single-argument callbacks, selected by [kind]. */
class MixedActionDispatcher(val kind: Int) : (Any?) -> Any? {
    /**
     * Each cast throws ClassCastException for an argument of another type, and a null argument
     * fails every non-null cast.
     */
    override fun invoke(actual: Any?): Any? = when (kind) {
        0 -> {
            val scheme = actual as Scheme
            when {
                scheme.platform == Platform.PHONE -> when {
                    scheme.isDark -> ColorSpecs.colors.surfaceDarkPhone()
                    else          -> ColorSpecs.colors.surfaceLightPhone()
                }
                else                              -> ColorSpecs.colors.surfaceOther()
            }
        }
        // Phones need 1.5 contrast, other platforms 3.0.
        1 -> when {
            (actual as Scheme).platform == Platform.PHONE -> ColorSpecs.contrastFor(1.5)
            else                                          -> ColorSpecs.contrastFor(3.0)
        }
        2 -> (actual as Scheme).primaryPalette
        3 -> {
            val scheme = actual as Scheme
            when {
                // Neutral uses a fixed 85 instead of the primary palette with bounds 0 and 90.
                scheme.variant != Variant.NEUTRAL -> ColorSpecs.fitTone(scheme.primaryPalette, 0.0, 90.0)
                else                              -> 85.0
            }
        }
        4 -> ColorSpecs.contrastFor(4.5)
        5 -> (actual as Scheme).secondaryPalette
        6 -> {
            val scheme = actual as Scheme
            ColorSpecs.fitTone(scheme.secondaryPalette, 0.0, when {
                // Tonal spot lowers the upper bound from 100 to 90.
                scheme.variant != Variant.TONAL_SPOT -> 100.0
                else                                 -> 90.0
            })
        }
        // Constant; the argument is ignored.
        7 -> 50.0
        8 -> MapHolder(actual as Map<*, *>)
        // Returns the argument unchanged.
        9 -> actual
        10 -> {
            // Each observer is called while the registry lock is held; the size is read once, when
            // the range is built.
            synchronized(SnapshotRegistry.lock) {
                val observers = SnapshotRegistry.observers
                for (index in 0 until observers.size) {
                    observers[index](actual)
                }
            }
            Unit
        }
        11 -> Unit
        12 -> AboutActivity.convertEntries(actual as List<*>)
        13 -> AboutActivity.convertItems(actual as List<*>)
        14 -> AboutActivity.convertLines(actual as List<*>)
        15 -> AboutActivity.convertRows(actual as List<*>)
        16 -> AboutActivity.convertValues(actual as List<*>)
        17 -> ChangelogLoader.formatBlock(actual as a2.g_2)
        18 -> ClipboardCopyDiag.describeFrame(actual as StackTraceElement)
        19 -> {
            val holder = actual as HostedViewHolder
            // The update is posted to run later on the handler's thread, so this returns without
            // waiting for it.
            holder.handler.post(TaskRunnable(8, holder.updateAction))
            Unit
        }
        20 -> Unit
        21 -> Unit
        // True for any value that is not a SkippedEvent, null included.
        22 -> actual !is SkippedEvent
        23 -> {
            (actual as PropertyReceiver).set(PropertyKeys.marker, Unit)
            Unit
        }
        24 -> {
            val view = actual as OverlayView
            // A detached view is not refreshed.
            if (view.isAttachedToWindow) {
                view.refresh()
            }
            Unit
        }
        25 -> NodeQueries.resolve(actual as Node)
        26 -> Unit
        27 -> Unit
        // Kind 28 needs a Float; kind 29 and any unlisted kind need an Int.
        28 -> ScalarValue(actual as Float)
        else -> ScalarValue(actual as Int)
    }
}
