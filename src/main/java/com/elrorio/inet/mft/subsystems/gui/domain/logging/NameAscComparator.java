package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.LogSearch;

import java.util.Comparator;

class NameAscComparator implements Comparator<LogSearch> {

    private NameAscComparator() {
    }

    @Override
    public int compare(LogSearch lhs, LogSearch rhs) {
        return lhs.getName().compareTo(rhs.getName());
    }
}
