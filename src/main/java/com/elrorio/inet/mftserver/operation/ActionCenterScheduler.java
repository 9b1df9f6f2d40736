package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Schedule;

public interface ActionCenterScheduler
{
	void addActionCenterStatisticsCollection(final Schedule schedule, final Runnable job);
	void removeActionCenterStatisticsCollection();
	void addActionCenterReportCheck(final Schedule schedule, final Runnable job);
	void removeActionCenterReportCheck();
}
