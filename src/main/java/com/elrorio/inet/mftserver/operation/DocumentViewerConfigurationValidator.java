package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.DocumentViewerConfiguration;

/**
 * Simple validation for {@link DocumentViewerConfiguration}.
 */
public class DocumentViewerConfigurationValidator {

    //~ Constructors ---------------------------------------------------------------------------------------------------

    private DocumentViewerConfigurationValidator() {
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    public static boolean isValid(DocumentViewerConfiguration configuration) {
        return true;
    }
}
