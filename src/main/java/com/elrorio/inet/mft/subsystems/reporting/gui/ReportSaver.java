package com.elrorio.inet.mft.subsystems.reporting.gui;

import com.elrorio.inet.mft.audit.reporting.Report;

public interface ReportSaver
{
    public void save(Report report, Listener listener);

    public static interface Listener
    {
        public void onCompleted(ReportSaver saver, Report report);

        public void onCancelled(ReportSaver saver);

        public void onError(ReportSaver saver, Exception e);
    }
}
