/*
 * Composes the snackbar host by driving the Composer directly: a Box-measured node aligned
 * bottom-centre that holds a bottom-arranged LazyColumn. It opens a restart group, then either
 * emits the node or skips to the group end. Afterwards it registers a SnackbarRestartLambda, so
 * the group can rerun with stored arguments. snackbarSpacing feeds both the list's bottom padding
 * in dp and the pixel key that decides when the list content is rebuilt.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package material.snackbar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.ScopeUpdateScope
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import top.yukonga.miuix.kmp.basic.SnackbarHostState

/**
 * Read as dp: at density 3, 12 dp gives a spacingPx of 36 and 12 dp of bottom content padding.
 */
@JvmField
val snackbarSpacing: Float = 12f

fun Snackbar(
    state: SnackbarHostState,
    modifier: Modifier,
    visible: Boolean,
    action: ComposableLambda,
    composer: Composer,
    changed: Int,
) {
    var isVisible = visible
    val impl = composer as Composer
    impl.startRestartGroup(498088754)
    // Worked case: with changed = 0x402, dirty is 0x5b2. Masked with 0x493 that gives 0x492 =
    // 1170, so the first shouldExecute argument is false and the body may be skipped. Because
    // 0x1b0 is ORed in, its 0x80 and 0x10 bits are always part of the masked value.
    val dirty = changed or 0x1b0
    val currentModifier: Modifier
    if (impl.shouldExecute((dirty and 0x493) != 1170, dirty and 1)) {
        val companion = Modifier
        val density = impl.consume(LocalDensity) as Density
        val spacing = snackbarSpacing
        val spacingPx = with(density) { spacing.dp.toPx() }
        val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.BottomCenter, false)
        val compositeKeyHash = impl.compositeKeyHashCode.hashCode()
        val localMap: CompositionLocalMap = impl.currentCompositionLocalMap
        val materialized = impl.materialize(companion)
        val factory = ComposeUiNode.Constructor
        // startReusableNode must be matched by endNode after the child content. inserting is true
        // on first composition, so a node is created then and the existing one is reused later.
        impl.startReusableNode()
        if (impl.inserting) {
            impl.createNode(factory)
        } else {
            impl.useNode()
        }
        // Updater.set writes a value only when it is inserting or differs from the stored one.
        // reconcile runs its block on every pass.
        Updater<ComposeUiNode>(impl).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
        Updater<ComposeUiNode>(impl).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
        Updater<ComposeUiNode>(impl).set(compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
        Updater<ComposeUiNode>(impl).reconcile(ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
        Updater<ComposeUiNode>(impl).set(materialized, ComposeUiNode.SetModifier)
        val arrangement = Arrangement.Bottom
        val alignment = Alignment.CenterHorizontally
        val contentPadding = PaddingValues(0.0f.dp, 0.0f.dp, 0.0f.dp, spacing.dp)
        // changed records spacingPx and reports a difference, so a density change replaces the
        // remembered list content.
        val spacingChanged = impl.changed(spacingPx)
        var listContent = impl.rememberedValue()
        // On the first pass rememberedValue gives Composer.Empty, so SnackbarListContent is built
        // at least once.
        if (spacingChanged || listContent === Composer.Empty) {
            listContent = SnackbarListContent(spacingPx, state, action)
            impl.updateRememberedValue(listContent)
        }
        impl.compose {
            LazyColumn(
                horizontalAlignment = alignment,
                content = listContent as LazyListScope.() -> Unit,
                verticalArrangement = arrangement,
                contentPadding = contentPadding,
                reverseLayout = false,
            )
        }
        impl.endNode()
        isVisible = true
        currentModifier = companion
    } else {
        // Skipping leaves the previously emitted node and its list untouched. The caller's
        // modifier is kept for the restart lambda.
        impl.skipToGroupEnd()
        currentModifier = modifier
    }
    // When endRestartGroup() returns null, no restart lambda is stored. Otherwise the lambda gets the original
    // changed, not dirty.
    val scope: ScopeUpdateScope? = impl.endRestartGroup()
    if (scope != null) {
        scope.updateScope(SnackbarRestartLambda(state, currentModifier, isVisible, action, changed))
    }
}
