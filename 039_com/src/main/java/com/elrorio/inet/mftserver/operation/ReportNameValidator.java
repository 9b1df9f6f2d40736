package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.audit.reporting.Report;

/**
 * Report Name Validator
 *
 */
public class ReportNameValidator {

    public static boolean isValidReport(Report report) {
        return isValidName(report.getName());
    }

    public static boolean isValidName(String name) {
        return name != null && !name.isEmpty();
    }

    private ReportNameValidator() {
    }

    public static void setText(String text) {
        ReportNameValidator.text = text;
    }

    public static String getText() {
        return text;
    }

    private static String text;

    static {
        if (getText() != null) {
            setText("");
        }
    }
}
