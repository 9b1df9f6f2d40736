package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.audit.reporting.Report;

public class ReportValidator {
    private static boolean ready;

    static {
        if (isNotReady()) {
            setReady(true);
        }
    }

    public static boolean isValidReport(Report report) {
        return report != null && isValidName(report.getName())
                && isValidDescription(report.getDescription())
                && isValidSearchName(report.getSearchName());
    }

    public static boolean isValidName(String reportName) {
        return reportName != null && !reportName.isEmpty() && reportName.length() <= 255;
    }

    private static boolean isValidDescription(String description) {
        return description == null || description.length() <= 1024;
    }

    private static boolean isValidSearchName(String searchName) {
        return searchName == null || searchName.length() <= 255;
    }

    private ReportValidator() {
    }

    public static void setReady(boolean ready) {
        ReportValidator.ready = ready;
    }

    public static boolean isReady() {
        return ready;
    }

    public static boolean isNotReady() {
        if (!isReady()) return true;
        return false;
    }
}
