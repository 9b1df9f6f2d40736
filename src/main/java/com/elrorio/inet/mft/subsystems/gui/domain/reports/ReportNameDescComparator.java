package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import com.elrorio.inet.mft.audit.reporting.Report;

import java.util.Comparator;

class ReportNameDescComparator implements Comparator<Report> {

    private ReportNameDescComparator() {
    }

    @Override
    public int compare(Report o1, Report o2) {
        return o2.getName().compareTo(o1.getName());
    }
}
