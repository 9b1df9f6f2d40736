package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import com.elrorio.inet.mft.audit.reporting.Report;

public interface ReportOperationListener {

    public void onCancel();

    public void onReportDeleted(Report report);

    public void onClose();
}
