/*
 * Stateless pointer handler for a pointerInput block that runs tap detection with an empty
 * callback.
 */
package com.syleto.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/** 拦截点击手势，点击时不做任何处理。 */
internal object WelcomeFlowPointerHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // detectTapGestures keeps listening for as long as the pointer input scope lives.
        detectTapGestures { }
    }
}
