package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.transfer.ServerStatistics;

public interface StatisticsListener {
	public abstract void onSuccess(ServerStatisticsTask task, ServerStatistics statistics);

	public abstract void onCancelled(ServerStatisticsTask task);
}
