package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;

public class SearchingConfigurationValidator {

    private SearchingConfigurationValidator() {
    }

    public static boolean isValid(SearchingServiceConfiguration configuration) {
        return true;
    }
}
