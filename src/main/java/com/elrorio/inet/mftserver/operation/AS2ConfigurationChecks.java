/*
 * Holds a shared static modes array and a static check on AS2 service configurations. The private
 * constructor keeps the class from being instantiated.
 */
package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.AS2ServiceConfiguration;

public class AS2ConfigurationChecks {

    private static String[] modes;

    static {
        // At class initialization the field is still null, so it is always set here to a five-slot
        // empty array.
        if (getModes() == null) {
            setModes(new String[5]);
        }
    }

    public static boolean isValid(AS2ServiceConfiguration config) {
        return true;
    }

    private AS2ConfigurationChecks() {
    }

    public static void setModes(String[] modes) {
        AS2ConfigurationChecks.modes = modes;
    }

    public static String[] getModes() {
        return modes;
    }

}
