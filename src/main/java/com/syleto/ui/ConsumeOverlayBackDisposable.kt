/*
 * Undoes one overlay's back-handler registration when that overlay's composable effect leaves
 * composition.
 */
package com.syleto.ui

import androidx.compose.runtime.DisposableEffectResult

/** dispose 时，若当前回退处理仍是本层注册的，则将其清除。 */
class ConsumeOverlayBackDisposable(private val consumeOverlayBack: () -> Unit) : DisposableEffectResult {
    /**
     * The identity check (===) leaves untouched any handler that another layer registered later.
     */
    override fun dispose() { if (WelcomeNavigationBridge.consumeBack === consumeOverlayBack) WelcomeNavigationBridge.consumeBack = null }
}
