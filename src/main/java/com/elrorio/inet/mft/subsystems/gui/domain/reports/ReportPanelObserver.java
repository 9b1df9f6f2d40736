package com.elrorio.inet.mft.subsystems.gui.domain.reports;

public interface ReportPanelObserver {

    void onOpened(ReportDialog reportDialog);

    void onClosed(ReportDialog reportDialog);
}
