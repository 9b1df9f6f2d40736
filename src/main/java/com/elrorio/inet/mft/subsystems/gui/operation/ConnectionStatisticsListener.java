package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.managedtransfer.ConnectionStatistics;

public interface ConnectionStatisticsListener {

    void onStatistics(CloseConnectionTask task, ConnectionStatistics statistics);

    void onConnection(CloseConnectionTask task);

}
