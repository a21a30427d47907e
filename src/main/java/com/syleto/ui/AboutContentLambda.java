package com.syleto.ui;

import O.k_2;

/**
 * Holds the About screen's label and click handlers so they can be passed on later. Kind 0 goes to
 * createAboutRoot; every other value goes to createAboutPage.
 */
public final class AboutContentLambda implements o2.e_2 {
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
        // A composer argument that is not a k_2 throws ClassCastException here, before either
        // target runs.
        k_2 composerValue = (k_2) composer;
        // The flags arrive boxed. A null or non-Integer value throws while unboxing, so neither
        // target is reached.
        int changedFlags = (Integer) changed;
        switch (kind) {
            case 0:
                return SyleToUi.createAboutRoot($platformLabel, $onPageClick, $onWifiTransferAccept,
                        $editLicense, $addCounterpart, $deleteCounterpart, $addRenewalRecord, $deleteRenewalRecord,
                        $onLicenseClick, $onPrivacyClick, $onAcknowledgementsClick, composerValue, changedFlags);
            // Any kind other than 0, including negative values, lands here. A mistyped kind shows
            // the page instead of failing.
            default:
                return SyleToUi.createAboutPage($platformLabel, $onPageClick, $onWifiTransferAccept,
                        $editLicense, $addCounterpart, $deleteCounterpart, $addRenewalRecord, $deleteRenewalRecord,
                        $onLicenseClick, $onPrivacyClick, $onAcknowledgementsClick, composerValue, changedFlags);
        }
    }
}
