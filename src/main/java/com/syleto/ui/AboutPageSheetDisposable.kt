/*
 * Supplies a DisposableEffect result that, when disposed, unbinds the held sheet-request state
 * from GlassSheetBridge.
 */
package com.syleto.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

/**
 * 底部浮层请求的 DisposableEffect 结果：离开组合时从 GlassSheetBridge 解绑。
 */
class AboutPageSheetDisposable(
    private val sheetReq: MutableState<GlassSheetRequest?>,
) : DisposableEffectResult {
    /**
     * Compose calls this when the effect leaves composition or its keys change.
     */
    override fun dispose() {
        GlassSheetBridge.unbind(sheetReq)
    }
}
