package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.DocumentViewerConfiguration;

public class DocumentViewerValidator {

    public static boolean isValid(DocumentViewerConfiguration configuration) {
        return true;
    }

    private DocumentViewerValidator() { }

}
