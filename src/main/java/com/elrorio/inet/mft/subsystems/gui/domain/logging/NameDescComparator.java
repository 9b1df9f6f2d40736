package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.LogSearch;

import java.util.Comparator;

class NameDescComparator implements Comparator<LogSearch> {

    private NameDescComparator() {
    }

    @Override
    public int compare(LogSearch lhs, LogSearch rhs) {
        return rhs.getName().compareTo(lhs.getName());
    }
}
