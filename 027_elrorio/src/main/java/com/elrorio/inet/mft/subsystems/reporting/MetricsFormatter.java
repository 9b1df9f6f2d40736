package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public interface MetricsFormatter {

    boolean supports(Metrics metrics);

    String getMimeType();

    String format(Metrics metrics, FormatterEnvironment environment) throws FormatterException;
}
