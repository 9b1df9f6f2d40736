/*
 * Offers a static JMX configuration check and a static initialized flag, and the private
 * constructor blocks instances.
 */
package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.JmxServiceConfiguration;

public class JmxConfigValidator {

    public static boolean isValidConfiguration(JmxServiceConfiguration configuration) {
        return true;
    }

    private JmxConfigValidator() {
    }

    private static boolean initialized;

    static {
        if (isUninitialized()) {
            setInitialized(true);
        }
    }

    public static void setInitialized(boolean aInitialized) {
        initialized = aInitialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isUninitialized() {
        return !isInitialized();
    }
}
