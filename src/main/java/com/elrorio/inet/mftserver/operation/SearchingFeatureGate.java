package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;

public class SearchingFeatureGate {

    private static boolean enabled;

    static {
        if (isEnabled()) {
            SearchingFeatureGate.setEnabled(true);
        }
    }

    public static boolean isSearchingSupported(SearchingServiceConfiguration searchConfig) {
        return true;
    }

    private SearchingFeatureGate() {
    }

    public static void setEnabled(boolean enabled) {
        SearchingFeatureGate.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }
}
