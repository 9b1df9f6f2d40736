package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;

public class SearchingConfigurationValidator {

    public static boolean isValidConfiguration(SearchingServiceConfiguration config) {
        return true;
    }

    private SearchingConfigurationValidator() {
    }

}
