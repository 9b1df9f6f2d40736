package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.common.WebConfiguration;

public class WebConfigurationValidator {

    private static String[] cachedStrings;

    static {
        if (getCachedStrings() != null) {
            setCachedStrings(new String[1]);
        }
    }

    public static boolean isValidWebConfiguration(WebConfiguration configuration) {
        return true;
    }

    /**
     * Disallow utility class instantiation.
     */
    private WebConfigurationValidator() { }

    public static void setCachedStrings(String[] cachedStrings) {
        WebConfigurationValidator.cachedStrings = cachedStrings;
    }

    public static String[] getCachedStrings() {
        return cachedStrings;
    }
}
