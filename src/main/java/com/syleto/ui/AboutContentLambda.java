/*
 * Adapts Compose's two-argument content call (a Composer and boxed changed flags) into the About
 * screen. Kind 0 makes a copy of itself with kind 1 and wraps it in SyleToTheme. When the theme
 * runs that copy, it calls AboutPage with the stored version string and each Runnable turned into
 * a Kotlin function. Both branches return Unit.INSTANCE.
 */
package com.syleto.ui;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Holds the About screen's version and click handlers so they can be passed on later. Kind 0 goes to
 * SyleToTheme; every other value goes to AboutPage.
 */
public final class AboutContentLambda implements Function2 {
    // Selects which composable this lambda forwards to.
    public final int kind;
    /**
     * A plain String copied at construction, so a new version string needs a new instance.
     */
    public final String $appVersion;
    public final Runnable $onOpenCoolapk;
    public final Runnable $onOpenWeibo;
    public final Runnable $onOpenGithub;
    public final Runnable $onReleases;
    public final Runnable $onDonate;
    public final Runnable $onOpenQQGroup;
    public final Runnable $onUpstream;
    public final Runnable $onCheckUpdate;
    public final Runnable $onLegal;
    public final Runnable $onOpenTgChannel;

    /**
     * The argument order matches the field order, the copy made in invoke and the AboutPage call.
     * Ten Runnables sit in a row, so a swapped pair still compiles.
     */
    public AboutContentLambda(String appVersion, Runnable onOpenCoolapk, Runnable onOpenWeibo,
            Runnable onOpenGithub, Runnable onReleases, Runnable onDonate, Runnable onOpenQQGroup,
            Runnable onUpstream, Runnable onCheckUpdate, Runnable onLegal,
            Runnable onOpenTgChannel, int kind) {
        this.kind = kind;
        this.$appVersion = appVersion;
        this.$onOpenCoolapk = onOpenCoolapk;
        this.$onOpenWeibo = onOpenWeibo;
        this.$onOpenGithub = onOpenGithub;
        this.$onReleases = onReleases;
        this.$onDonate = onDonate;
        this.$onOpenQQGroup = onOpenQQGroup;
        this.$onUpstream = onUpstream;
        this.$onCheckUpdate = onCheckUpdate;
        this.$onLegal = onLegal;
        this.$onOpenTgChannel = onOpenTgChannel;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // A composer argument that is not a Composer throws ClassCastException here, before either
        // target runs.
        Composer composerValue = (Composer) composer;
        // Unboxing throws NullPointerException if changed is null.
        int changedFlags = (Integer) changed;
        switch (kind) {
            case 0:
                // The copy carries every captured value unchanged and only switches kind to 1.
                // SyleToTheme therefore gets content that renders AboutPage instead of wrapping
                // the theme again.
                ThemeKt.SyleToTheme(new AboutContentLambda($appVersion, $onOpenCoolapk, $onOpenWeibo,
                        $onOpenGithub, $onReleases, $onDonate, $onOpenQQGroup, $onUpstream,
                        $onCheckUpdate, $onLegal, $onOpenTgChannel, 1), composerValue, 0);
                return Unit.INSTANCE;
            default:
                // Each Runnable is wrapped in a function that runs it and returns Unit.INSTANCE,
                // which is the value a Kotlin function type gives back from a call with no result.
                AboutPageKt.AboutPage($appVersion, () -> { $onOpenCoolapk.run(); return Unit.INSTANCE; },
                        () -> { $onOpenWeibo.run(); return Unit.INSTANCE; }, () -> { $onOpenGithub.run(); return Unit.INSTANCE; },
                        () -> { $onReleases.run(); return Unit.INSTANCE; }, () -> { $onDonate.run(); return Unit.INSTANCE; },
                        () -> { $onOpenQQGroup.run(); return Unit.INSTANCE; }, () -> { $onUpstream.run(); return Unit.INSTANCE; },
                        () -> { $onCheckUpdate.run(); return Unit.INSTANCE; }, () -> { $onLegal.run(); return Unit.INSTANCE; },
                        () -> { $onOpenTgChannel.run(); return Unit.INSTANCE; }, composerValue, 0, 0);
                return Unit.INSTANCE;
        }
    }
}
