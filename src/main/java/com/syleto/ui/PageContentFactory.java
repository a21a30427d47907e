package com.syleto.ui;

// Shared lambda holder; kind selects which body runs.
public final class PageContentFactory implements o2.a_2 {
    public final int kind;

    public PageContentFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return AboutPageKt.createAboutPageState();
            case 1:
                return AboutPageKt.createAboutPageSecondaryState();
            case 2:
                return FeaturePageKt.closeGlassSheet();
            case 3:
                return FeaturePageKt.closeGlassSheetFromDialog();
            case 4:
                return GlassDropdownKt.blurEffect();
            case 5:
                return GlassSheetKt.edgeEffect();
            case 6:
                return SnackbarHostKt.createTintEffect();
            default:
                return WelcomeScreenKt.newCodeInput();
        }
    }
}
