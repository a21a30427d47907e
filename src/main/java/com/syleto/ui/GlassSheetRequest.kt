/*
 * Holds one sheet's title, its body, and optional action and cancel labels with their callbacks.
 */
package com.syleto.ui

class GlassSheetRequest(
    val title: String,
    val content: GlassSheetContent,
    val actionText: String? = null,
    val onAction: (() -> Unit)? = null,
    val cancelText: String? = null,
    val onCancel: (() -> Unit)? = null
)
