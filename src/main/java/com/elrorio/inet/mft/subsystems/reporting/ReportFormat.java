package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.mft.audit.reporting.Report;

import java.io.File;

public interface ReportFormat {

    void format(Report report, File path) throws Exception;


}
