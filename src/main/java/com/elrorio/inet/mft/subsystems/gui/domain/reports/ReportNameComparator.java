package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import com.elrorio.inet.mft.audit.reporting.Report;

import java.util.Comparator;

class ReportNameComparator implements Comparator<Report> {

    private ReportNameComparator() {
    }

    @Override
    public int compare(Report o1, Report o2) {
        return o1.getName().compareTo(o2.getName());
    }
}
