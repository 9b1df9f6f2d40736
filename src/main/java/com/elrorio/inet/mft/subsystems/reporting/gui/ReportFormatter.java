package com.elrorio.inet.mft.subsystems.reporting.gui;

import com.elrorio.inet.mft.audit.reporting.Report;

public interface ReportFormatter
{
    public void format(Report report, Listener listener);

    public void clearEnvironment();

    public static interface Listener
    {
        public void onCompleted(ReportFormatter formatter, String name, String content);

        public void onCancelled(ReportFormatter formatter);

        public void onError(ReportFormatter formatter, Exception e);
    }
}
