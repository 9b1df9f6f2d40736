package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import com.elrorio.inet.mft.audit.reporting.Report;

import java.util.Comparator;

class ReportDateDescComparator implements Comparator<Report> {

    private ReportDateDescComparator() {
    }

    @Override
    public int compare(Report o1, Report o2) {
        return o2.getDate().compareTo(o1.getDate());
    }
}
