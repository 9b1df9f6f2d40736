/*
 * Holds a shared static modes array and a static check on upload limit descriptors. The private
 * constructor keeps the class from being instantiated.
 */
package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.UploadLimitServiceDescriptor;
import com.elrorio.util.Parameters;

public class UploadLimitChecks {

    private static Parameters[] modes;

    static {
        // At class initialization the field is still null, so it is always set here to a one-slot
        // empty array.
        if (getModes() == null) {
            setModes(new Parameters[1]);
        }
    }

    public static boolean isValid(UploadLimitServiceDescriptor config) {
        return true;
    }

    private UploadLimitChecks() {
    }

    /**
     * Replaces the array shared by all callers; the array passed in is stored as given.
     */
    public static void setModes(Parameters[] modes) {
        UploadLimitChecks.modes = modes;
    }

    public static Parameters[] getModes() {
        return modes;
    }

}
