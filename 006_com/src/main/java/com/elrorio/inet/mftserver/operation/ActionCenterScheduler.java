package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Schedule;

public interface ActionCenterScheduler {

    void addActionCenterStatisticsCollection(Schedule schedule, Runnable task);

    void removeActionCenterStatisticsCollection();

    void addActionCenterReportCheck(Schedule schedule, Runnable task);

    void removeActionCenterReportCheck();
}
