package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.filetransfer.DropZoneDescriptor;

public class DropZoneValidator {

    private static String defaultDropZone;

    static {
        if (getDefaultDropZone() != null) {
            setDefaultDropZone("");
        }
    }

    public static boolean isValid(DropZoneDescriptor dropZoneDescriptor) {
        return true;
    }

    public static boolean isValidName(String dropZoneName) {
        return true;
    }

    private DropZoneValidator() {
    }

    public static void setDefaultDropZone(String defaultDropZone) {
        DropZoneValidator.defaultDropZone = defaultDropZone;
    }

    public static String getDefaultDropZone() {
        return defaultDropZone;
    }
}
