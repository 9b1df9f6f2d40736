package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import com.elrorio.inet.mft.audit.reporting.Report;

public interface ReportActionListener {
    void refresh();

    void clearSelection();

    void onRun(Report report);
    
    void onEdit(Report report);
    
    void onDelete(Report report);

    void onCopy(Report report);
}
