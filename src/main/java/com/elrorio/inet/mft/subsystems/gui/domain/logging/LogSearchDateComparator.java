package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.LogSearch;

import java.util.Comparator;

class LogSearchDateComparator implements Comparator<LogSearch> {

    private LogSearchDateComparator() {
    }

    @Override
    public int compare(LogSearch search, LogSearch search1) {
        return search.getDate().compareTo(search1.getDate());
    }
}
