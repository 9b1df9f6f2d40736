package com.elrorio.inet.mft.subsystems.reporting.gui;

import com.elrorio.inet.mft.audit.reporting.Metrics;

import java.util.Date;

public interface ReportView
{
    public void show(Listener listener);

    public void hide();

    public void showReportExistsError();

    public void showBadNameError();

    public void showBadDatesError();

    public void showSavingError(Exception e);

    public String getName();

    public void setName(String name);

    public String getDescription();

    public void setDescription(String description);

    public Date getStartDate();

    public void setStartDate(Date date);

    public Date getEndDate();

    public void setEndDate(Date date);

    public String getUsername();

    public void setUsername(String username);

    public Metrics[] getMetricses();

    public void setMetrics(Metrics[] metricses);

    public static interface Listener
    {
        public void onSubmit(ReportView view);

        public void onCancel(ReportView view);
    }
}
