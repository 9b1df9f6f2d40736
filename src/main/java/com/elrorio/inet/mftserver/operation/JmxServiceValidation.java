package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.JmxServiceConfiguration;

/**
 * Static-only helper whose private constructor blocks instances. It also holds a shared string
 * array that callers set and read through setValues and getValues.
 */
public class JmxServiceValidation {

    private JmxServiceValidation() {
    }

    public static boolean isValidConfiguration(JmxServiceConfiguration serviceConfiguration) {
        return true;
    }
    
    public static void setValues(String[] values) {
        JmxServiceValidation.values = values;
    }

    public static String[] getValues() {
        return values;
    }

    /**
     * Stored as passed, with no copy, so every caller of getValues shares the same array.
     */
    private static String[] values;
    
    static {
        if (getValues() != null) {
            setValues(new String[3]);
        }
    }
    
}
