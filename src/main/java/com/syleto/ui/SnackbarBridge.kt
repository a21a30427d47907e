/*
 * Funnels snackbar requests from any caller into one shared SnackbarHostState. show pushes a
 * message into a conflated channel, and the single collector launched by start displays messages
 * one at a time on the main dispatcher. Until start runs, only the latest unsent message is kept.
 */
package com.syleto.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import top.yukonga.miuix.kmp.basic.SnackbarDuration
import top.yukonga.miuix.kmp.basic.SnackbarHostState

object SnackbarBridge {
    /**
     * A conflated channel keeps one pending message, so a newer one replaces it. Because
     * showSnackbar suspends while a snackbar is showing, messages sent meanwhile collapse to the
     * last.
     */
    private val channel = Channel<SnackMessage>(capacity = Channel.CONFLATED)
    private val flow = channel.receiveAsFlow()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    val hostState = SnackbarHostState()
    private var started = false

    fun start() {
        synchronized(this) {
            // The flag is set under the lock, so repeated calls launch only one collector.
            if (started) return; started = true
        }
        scope.launch {
            flow.collect { message ->
                hostState.showSnackbar(message.text, if (message.long) SnackbarDuration.Long else SnackbarDuration.Short)
            }
        }
    }

    fun show(text: String, long: Boolean = false) { channel.trySend(SnackMessage(text, long)) }
}
