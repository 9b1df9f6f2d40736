package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public interface MetricsFormatter {
    boolean supports(Metrics metrics);

    String getMimeType();

    String format(Metrics metrics, FormatterEnvironment formatterEnvironment) throws FormatterException;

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
