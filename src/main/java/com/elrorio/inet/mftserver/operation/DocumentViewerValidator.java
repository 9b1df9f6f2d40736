package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.DocumentViewerConfiguration;

/**
 * Validation of Document Viewer configuration.
 */
public class DocumentViewerValidator {

    private DocumentViewerValidator() {
    }

    /**
     * Checks the Document Viewer configuration.
     * @param configuration the configuration to check
     * @return always true
     */
    public static boolean isValid(DocumentViewerConfiguration configuration) {
        return true;
    }
}
