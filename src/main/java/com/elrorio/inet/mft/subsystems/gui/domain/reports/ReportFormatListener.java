package com.elrorio.inet.mft.subsystems.gui.domain.reports;

public interface ReportFormatListener {
    void onReportReady(ReportFormatTask task, String data, String mimeType);

    void onFinished(ReportFormatTask task);
}
