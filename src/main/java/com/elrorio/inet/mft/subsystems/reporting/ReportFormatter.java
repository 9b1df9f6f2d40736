package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public interface ReportFormatter {
    String getMimeType();

    String format(Report report, FormatterEnvironment formatterEnvironment) throws FormatterException;

    public static class FormatterException extends Exception {
        public FormatterException() {
        }

        public FormatterException(String message) {
            super(message);
        }

        public FormatterException(String message, Throwable cause) {
            super(message, cause);
        }

        public FormatterException(Throwable cause) {
            super(cause);
        }
    }
}
