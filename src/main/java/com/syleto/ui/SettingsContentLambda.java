/*
 * Bridges the settings screen into Compose's two-argument content call. Kind 0 copies the captured
 * values into a new instance of kind 1 for SyleToTheme. That copy calls SettingsPage with the
 * theme State itself, the fixed language index, the current values of the two boolean States, and
 * the handlers adapted to Kotlin functions.
 */
package com.syleto.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Captures settings theme mode, the language index and change handlers. Kind 0 forwards to
 * SyleToTheme; any other value goes to SettingsPage.
 */
public final class SettingsContentLambda implements Function2 {
    // Selects which composable this lambda forwards to.
    public final int kind;
    public final State $themeMode;
    /**
     * A plain int captured at construction, so a language change shows up only in a new instance.
     */
    public final int $languageIndex;
    public final State $updateDisabled;
    public final State $hideIcon;
    public final IntAction $onThemeSelect;
    public final IntAction $onLanguageSelect;
    public final BoolAction $onToggleUpdateDisabled;
    public final BoolAction $onHideIcon;
    public final IntAction $onRebootOrReload;

    public SettingsContentLambda(State themeMode, int languageIndex, State updateDisabled, State hideIcon,
            IntAction onThemeSelect, IntAction onLanguageSelect, BoolAction onToggleUpdateDisabled,
            BoolAction onHideIcon, IntAction onRebootOrReload, int kind) {
        this.kind = kind;
        this.$themeMode = themeMode;
        this.$languageIndex = languageIndex;
        this.$updateDisabled = updateDisabled;
        this.$hideIcon = hideIcon;
        this.$onThemeSelect = onThemeSelect;
        this.$onLanguageSelect = onLanguageSelect;
        this.$onToggleUpdateDisabled = onToggleUpdateDisabled;
        this.$onHideIcon = onHideIcon;
        this.$onRebootOrReload = onRebootOrReload;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composerValue = (Composer) composer;
        // Unboxing throws NullPointerException if changed is null.
        int changedFlags = (Integer) changed;
        switch (kind) {
            case 0:
                // A copy with kind 1, so the theme's content runs the SettingsPage branch.
                ThemeKt.SyleToTheme(new SettingsContentLambda($themeMode, $languageIndex, $updateDisabled, $hideIcon,
                        $onThemeSelect, $onLanguageSelect, $onToggleUpdateDisabled,
                        $onHideIcon, $onRebootOrReload, 1), composerValue, 0);
                return Unit.INSTANCE;
            default:
                // themeMode is passed on as a State, while updateDisabled and hideIcon are read
                // now. The three IntAction handlers are wrapped in IndexSelectionLambda with kinds
                // 0, 1 and 2, and the two BoolAction handlers in lambdas that return
                // Unit.INSTANCE.
                SettingsPageKt.SettingsPage($themeMode, $languageIndex, (Boolean) $updateDisabled.getValue(), (Boolean) $hideIcon.getValue(),
                        new IndexSelectionLambda($onThemeSelect, 0), new IndexSelectionLambda($onLanguageSelect, 1),
                        v -> { $onToggleUpdateDisabled.invoke(v); return Unit.INSTANCE; },
                        v -> { $onHideIcon.invoke(v); return Unit.INSTANCE; },
                        new IndexSelectionLambda($onRebootOrReload, 2), composerValue, 0);
                return Unit.INSTANCE;
        }
    }
}
