package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import com.elrorio.inet.mft.audit.reporting.Report;

import java.util.Comparator;

class ReportSearchNameDescComparator implements Comparator<Report> {

    private ReportSearchNameDescComparator() {
    }

    @Override
    public int compare(Report o1, Report o2) {
        String name1 = o1.getSearchName() != null ? o1.getSearchName() : "";
        String name2 = o2.getSearchName() != null ? o2.getSearchName() : "";
        return name2.compareTo(name1);
    }
}
