/*
 * Callback taking a primitive boolean, adapted into Kotlin lambdas elsewhere.
 */
package com.syleto.ui;

public interface BoolAction {
    void invoke(boolean value);
}
