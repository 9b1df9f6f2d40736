package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public interface ReportFormatter {

    String getMimeType();

    String format(Report report, FormatterEnvironment environment) throws FormatterException;

}
