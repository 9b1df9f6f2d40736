/*
 * Stand-in for the install4j runtime, which no package registry serves: the installer host hands
 * these to the project's scripts and actions. Only the members that the project calls.
 */
package com.install4j.api;

import java.io.File;

/**
 * The installed applications that the installer host knows. The stand-in has no registry of
 * installations, so it finds none.
 */
public final class ApplicationRegistry {

    private ApplicationRegistry() {
    }

    public static ApplicationInfo getApplicationInfoByDir(File directory) {
        return null;
    }

    /** An installed application. */
    public interface ApplicationInfo {

        String getMediaSetId();
    }
}
