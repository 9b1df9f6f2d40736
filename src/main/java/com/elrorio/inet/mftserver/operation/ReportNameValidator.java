package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.audit.reporting.Report;

public class ReportNameValidator {

    private static boolean ready;

    private ReportNameValidator() {}

    static {
        if (!isNotReady()) {
            setReady(true);
        }
    }

    public static boolean isValidReport(Report report) {
        return isValidName(report.getName());
    }

    public static boolean isValidName(String name) {
        return name != null && !name.isEmpty();
    }

    public static void setReady(boolean value) {
        ready = value;
    }

    public static boolean isReady() {
        return ready;
    }
    public static boolean isNotReady() {
        return !isReady();
    }

}
