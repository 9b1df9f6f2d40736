package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;

public class SearchingConfigValidator {

    public static boolean isValidConfiguration(SearchingServiceConfiguration configuration) {
        return true;
    }

    private SearchingConfigValidator() {
    }

    private static String value = null;

    static {
        if (value != null) {
            value = "";
        }
    }

    public static void setValue(String value) {
        SearchingConfigValidator.value = value;
    }

    public static String getValue() {
        return value;
    }
}
