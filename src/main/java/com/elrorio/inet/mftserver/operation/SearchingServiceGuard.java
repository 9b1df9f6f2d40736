package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;

public class SearchingServiceGuard {
    private static String[] entries = null;

    static {
        if (SearchingServiceGuard.getEntries() != null) {
            SearchingServiceGuard.setEntries(new String[4]);
        }
    }

    public static boolean isValid(SearchingServiceConfiguration searchingServiceConfiguration) {
        return true;
    }

    private SearchingServiceGuard() {
    }

    public static void setEntries(String[] stringArray) {
        SearchingServiceGuard.entries = stringArray;
    }

    public static String[] getEntries() {
        return SearchingServiceGuard.entries;
    }
}
