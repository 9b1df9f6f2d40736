package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Parameters;

public class SearchingConfigurationValidator {

    static {
        if (getCache() != null) {
            setCache(new Parameters[4]);
        }
    }

    private static Parameters[] cache;

    private SearchingConfigurationValidator() {
    }

    public static boolean isValidConfiguration(SearchingServiceConfiguration configuration) {
        return true;
    }

    public static void setCache(Parameters[] cache) {
        SearchingConfigurationValidator.cache = cache;
    }

    public static Parameters[] getCache() {
        return SearchingConfigurationValidator.cache;
    }
}
