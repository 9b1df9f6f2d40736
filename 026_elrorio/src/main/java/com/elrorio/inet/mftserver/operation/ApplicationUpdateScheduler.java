package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Schedule;

public interface ApplicationUpdateScheduler
{
	void addApplicationUpdate(final Schedule schedule, final Runnable updateJob);
	void removeApplicationUpdate();
}
