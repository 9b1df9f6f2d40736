package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Parameters;

public class ReportValidator {

    public static boolean isValidReport(Report report) {
        return report != null &&
                isValidName(report.getName()) &&
                isValidDescription(report.getDescription()) &&
                isValidSearchName(report.getSearchName());
    }

    public static boolean isValidName(String name) {
        return name != null && !name.isEmpty() && name.length() <= 255;
    }

    private static boolean isValidDescription(String description) {
        return description == null || description.length() <= 1024;
    }

    private static boolean isValidSearchName(String name) {
        return name == null || name.length() <= 255;
    }

    private ReportValidator() {
    }

    private static Parameters[] parameters = null;

    static {
        if (parameters == null) {
            parameters = new Parameters[1];
        }
    }

    public static void setParameters(Parameters[] parameters) {
        ReportValidator.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }
}
