/*
 * Callback taking a primitive int; SettingsContentLambda wraps each in IndexSelectionLambda.
 */
package com.syleto.ui;

public interface IntAction {
    void invoke(int value);
}
