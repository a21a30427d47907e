/*
 * Adapts one LifecycleEventObserver to two uses picked by kind, and target, state and extra are
 * cast differently for each. For kind 0 they become a Context and two boolean states, and every
 * event goes to onLifecycleEvent. For any other kind, state is a shared reference cell that holds
 * the start effect's result from ON_START until ON_STOP.
 */
package com.syleto.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecycleStartStopEffectScope
import androidx.lifecycle.compose.LifecycleStopOrDisposeEffectResult
import kotlin.jvm.internal.Ref

// Kind 0 forwards events to the feature page; any other kind runs its effect on ON_START
// and hands the stored result back on ON_STOP.
class LifecycleEventHandler(
    val target: Any?,
    val state: Any?,
    val extra: Any?,
    val kind: Int
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            0 -> {
                // These casts are unchecked for the generic type, so a state that holds something
                // other than a Boolean fails only when its value is read.
                @Suppress("UNCHECKED_CAST")
                val lineHidden = extra as MutableState<Boolean>
                @Suppress("UNCHECKED_CAST")
                onLifecycleEvent(target as Context, state as MutableState<Boolean>, lineHidden, source, event)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val resultRef = state as Ref.ObjectRef<Any?>
                // Compares enum ordinals. In Lifecycle.Event order ON_CREATE is 0, so 1 is
                // ON_START and 4 is ON_STOP; every other event is ignored.
                when (event.ordinal) {
                    // The start effect runs with target as its scope, and the stop result it
                    // returns is kept in the shared cell until ON_STOP.
                    1 -> {
                        @Suppress("UNCHECKED_CAST")
                        val startEffect = extra as (LifecycleStartStopEffectScope) -> Any?
                        resultRef.element = startEffect.invoke(target as LifecycleStartStopEffectScope)
                    }
                    4 -> {
                        // This is null when ON_STOP arrives without an earlier ON_START in this
                        // observer, and then nothing runs.
                        val stopResult = resultRef.element as LifecycleStopOrDisposeEffectResult?
                        if (stopResult != null) {
                            stopResult.runStopOrDisposeEffect()
                        }
                        // Cleared even when already null, so a repeated ON_STOP never calls runStopOrDisposeEffect()
                        // twice.
                        resultRef.element = null
                    }
                    else -> {}
                }
            }
        }
    }
}
