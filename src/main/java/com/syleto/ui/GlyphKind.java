/*
 * Integer ids for the small shapes WelcomeGlyph draws. It switches on these values, and any id
 * without its own branch, LANG included, is drawn as an outlined ring.
 */
package com.syleto.ui;

/**
 * Glyph ids 0 to 7, each distinct. They are plain ints, so a duplicate added later still compiles.
 */
final class GlyphKind {
    public static final int CHECK = 6;
    public static final int CLIPBOARD = 0;
    public static final int DOC = 5;
    public static final int GESTURE = 4;
    public static final GlyphKind INSTANCE = new GlyphKind();
    public static final int KEYBOARD = 2;
    public static final int LANG = 7;
    public static final int SHIELD = 3;
    public static final int SYNC = 1;

    /**
     * Private, so INSTANCE is the only object.
     */
    private GlyphKind() {
    }
}
