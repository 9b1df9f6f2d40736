/*
 * Stand-in for the install4j runtime, which no package registry serves: the installer host hands
 * these to the project's scripts and actions. Only the members that the project calls.
 */
package com.install4j.runtime.util;

/** Boxes a script's primitive result for the host. */
public final class PrimitiveWrapper {

    private PrimitiveWrapper() {
    }

    public static Object wrap(boolean value) {
        return Boolean.valueOf(value);
    }
}
