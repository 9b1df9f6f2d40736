package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.filetransfer.DocumentViewerConfiguration;

public class DocumentViewerConfigurationValidator {

    private DocumentViewerConfigurationValidator() {
    }

    public static boolean isValid(DocumentViewerConfiguration descriptor) {
        return true;
    }
}
