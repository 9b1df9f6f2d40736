package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.LogSearch;

import java.util.Comparator;

class DateDescComparator implements Comparator<LogSearch> {

    private DateDescComparator() {
    }

    @Override
    public int compare(LogSearch lhs, LogSearch rhs) {
        return rhs.getDate().compareTo(lhs.getDate());
    }
}
