package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import com.elrorio.inet.mft.ConnectionStatistics;

public interface StatisticsCallback {
	void accept(ConnectionStatisticsPanel panel, ConnectionStatistics statistics);
}
