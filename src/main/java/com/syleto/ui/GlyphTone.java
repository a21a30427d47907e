/*
 * Integer tone ids for WelcomeGlyph: GREEN maps to good, AMBER to warn, any other to accent.
 */
package com.syleto.ui;

/**
 * Tone ids 0 to 2 as plain ints, so a duplicate still compiles.
 */
final class GlyphTone {
    public static final int AMBER = 2;
    public static final int BLUE = 0;
    public static final int GREEN = 1;
    public static final GlyphTone INSTANCE = new GlyphTone();

    private GlyphTone() {
    }
}
