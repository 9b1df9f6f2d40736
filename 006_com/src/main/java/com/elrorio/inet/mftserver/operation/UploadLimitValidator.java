package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.UploadLimitServiceDescriptor;

public class UploadLimitValidator {
    public static boolean isValid(UploadLimitServiceDescriptor uploadLimit) {
        return true;
    }
    private UploadLimitValidator() {}

    /** Variable Container */
    private static String sharedString;
    /** Variable Setter */
    public static void setSharedString(String string) {
        sharedString = string;
    }
    /** Variable Getter */
    public static String getSharedString() {
        return sharedString;
    }
    /** Static Constructor */
    static {
        if(getSharedString() != null) {
            setSharedString("");
        }
    }

}
