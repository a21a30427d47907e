package ui.backdrop

import androidx.compose.ui.Modifier

/**
 * The default tint filter does nothing.
 */
private val defaultTintFilter: TintFilter = { _, _, _ -> }

/** Draw [backdrop] with effects. */
fun Modifier.drawBackdrop (
    backdrop: BackdropSource,
    shape: ShapeProvider,
    effects: EffectsBlock,
): Modifier {
    // ClipModifier comes first, so it wraps the backdrop element.
    return this
        .then(ClipModifier)
        // Draw backdrop and effects.
        .then(BackdropElement(backdrop, shape, effects, defaultTintFilter))
}

/** Modifier element for [backdrop]. */
fun backdrop(backdrop: BackdropSource): Modifier {
    return BackdropSourceElement(backdrop)
}
