package com.elrorio.inet.mft.subsystems.reporting.gui;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;

public interface ReportPresenter
{
    public void newReport(Metrics[] metrics, Report[] reports, Listener listener);

    public static interface Listener
    {
        public void onCompleted(ReportPresenter presenter, Report report);

        public void onCancelled(ReportPresenter presenter);
    }
}
