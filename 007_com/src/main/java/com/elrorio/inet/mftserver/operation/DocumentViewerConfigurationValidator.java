package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.DocumentViewerConfiguration;

public class DocumentViewerConfigurationValidator {

    /**
     * Validates a document viewer configuration; always returns true.
     */
    public static boolean isValid(final DocumentViewerConfiguration config) {
        return true;
    }

    private DocumentViewerConfigurationValidator() {
        // Utility class
    }
}
