/*
 * Broadcasts sheet requests to every bound state holder under one lock: show writes the request
 * into each, close writes null, and isOpen is true while any holder has a request.
 */
package com.syleto.ui

import androidx.compose.runtime.MutableState

object GlassSheetBridge {
    /**
     * The linked set keeps bind order and ignores a second bind of the same state.
     */
    private val hosts = linkedSetOf<MutableState<GlassSheetRequest?>>()
    private val lock = Any()

    fun bind(state: MutableState<GlassSheetRequest?>) {
        synchronized(lock) { hosts.add(state) }
    }

    fun unbind(state: MutableState<GlassSheetRequest?>) {
        synchronized(lock) { hosts.remove(state) }
    }

    fun show(request: GlassSheetRequest) {
        synchronized(lock) {
            hosts.forEach { it.value = request }
        }
    }

    fun close() {
        synchronized(lock) {
            hosts.forEach { it.value = null }
        }
    }

    fun isOpen(): Boolean {
        return synchronized(lock) { hosts.any { it.value != null } }
    }
}
