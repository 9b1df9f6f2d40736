package com.elrorio.inet.gateway.operation;

import com.elrorio.util.Schedule;

public interface ActionCenterScheduler {

    void addActionCenterStatisticsCollection(Schedule statisticsCollectionSchedule, Runnable statisticsCollectionRunnable);

    void removeActionCenterStatisticsCollection();

    void addActionCenterReportCheck(Schedule reportCheckSchedule, Runnable reportCheckRunnable);

    void removeActionCenterReportCheck();
}
