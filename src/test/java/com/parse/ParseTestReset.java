package com.parse;

/**
 * Robolectric makes a new Application, and so calls Parse.initialize again, for every test, while
 * Parse keeps its plug-ins in static fields that allow one initialisation. Resetting them after each
 * test lets the next one initialise again.
 */
public final class ParseTestReset {

    private ParseTestReset() {
    }

    /**
     * Runs after each test, so the Parse.initialize of the next test's Application finds no
     * plug-ins set.
     */
    public static void reset() {
        ParsePlugins.reset();
        ParseCorePlugins.getInstance().reset();
    }
}
