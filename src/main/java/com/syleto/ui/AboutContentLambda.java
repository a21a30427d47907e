package com.syleto.ui;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Holds the About screen's label and click handlers so they can be passed on later. Kind 0 wraps the
 * page in SyleToTheme; every other value draws AboutPage with the ten handlers in its order.
 */
public final class AboutContentLambda implements Function2 {
    // Selects which composable this lambda forwards to.
    public final int kind;
    public final String $platformLabel;
    public final Runnable $onPageClick;
    public final Runnable $onWifiTransferAccept;
    public final Runnable $editLicense;
    public final Runnable $addCounterpart;
    public final Runnable $deleteCounterpart;
    public final Runnable $addRenewalRecord;
    public final Runnable $deleteRenewalRecord;
    public final Runnable $onLicenseClick;
    public final Runnable $onPrivacyClick;
    public final Runnable $onAcknowledgementsClick;

    public AboutContentLambda(String platformLabel, Runnable onPageClick, Runnable onWifiTransferAccept,
            Runnable editLicense, Runnable addCounterpart, Runnable deleteCounterpart, Runnable addRenewalRecord,
            Runnable deleteRenewalRecord, Runnable onLicenseClick, Runnable onPrivacyClick,
            Runnable onAcknowledgementsClick, int kind) {
        this.kind = kind;
        this.$platformLabel = platformLabel;
        this.$onPageClick = onPageClick;
        this.$onWifiTransferAccept = onWifiTransferAccept;
        this.$editLicense = editLicense;
        this.$addCounterpart = addCounterpart;
        this.$deleteCounterpart = deleteCounterpart;
        this.$addRenewalRecord = addRenewalRecord;
        this.$deleteRenewalRecord = deleteRenewalRecord;
        this.$onLicenseClick = onLicenseClick;
        this.$onPrivacyClick = onPrivacyClick;
        this.$onAcknowledgementsClick = onAcknowledgementsClick;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // A composer argument that is not a Composer throws ClassCastException here, before either
        // target runs.
        Composer composerValue = (Composer) composer;
        // The flags arrive boxed. A null or non-Integer value throws while unboxing, so neither
        // target is reached.
        int changedFlags = (Integer) changed;
        switch (kind) {
            case 0:
                ThemeKt.SyleToTheme(new AboutContentLambda($platformLabel, $onPageClick, $onWifiTransferAccept,
                        $editLicense, $addCounterpart, $deleteCounterpart, $addRenewalRecord, $deleteRenewalRecord,
                        $onLicenseClick, $onPrivacyClick, $onAcknowledgementsClick, 1), composerValue, 0);
                return Unit.INSTANCE;
            // Any kind other than 0, including negative values, lands here. A mistyped kind shows
            // the page instead of failing.
            default:
                AboutPageKt.AboutPage($platformLabel, () -> { $onPageClick.run(); return Unit.INSTANCE; },
                        () -> { $onWifiTransferAccept.run(); return Unit.INSTANCE; }, () -> { $editLicense.run(); return Unit.INSTANCE; },
                        () -> { $addCounterpart.run(); return Unit.INSTANCE; }, () -> { $deleteCounterpart.run(); return Unit.INSTANCE; },
                        () -> { $addRenewalRecord.run(); return Unit.INSTANCE; }, () -> { $deleteRenewalRecord.run(); return Unit.INSTANCE; },
                        () -> { $onLicenseClick.run(); return Unit.INSTANCE; }, () -> { $onPrivacyClick.run(); return Unit.INSTANCE; },
                        () -> { $onAcknowledgementsClick.run(); return Unit.INSTANCE; }, composerValue, 0, 0);
                return Unit.INSTANCE;
        }
    }
}
