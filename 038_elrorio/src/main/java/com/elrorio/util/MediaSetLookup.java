package com.elrorio.util;

import com.install4j.api.ApplicationRegistry;

import java.nio.file.Path;

/**
 * Helper class to find the media set of an install4j installation directory.
 */
public class MediaSetLookup {

    /**
     * Returns the media set id of the application installed in the given directory,
     * or an empty string if it cannot be determined.
     */
    public static String getMediaSetId(Path anyFileInside) {

        String mediaSetId = "";
        try {
            java.io.File appDir = anyFileInside.toFile();
            mediaSetId = ApplicationRegistry.getApplicationInfoByDir(appDir).getMediaSetId();
        } catch (Exception e) {
            // Do nothing
        }

        return mediaSetId;
    }

    /**
     * Hidden constructor.
     */
    private MediaSetLookup() {
    }
}
