package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.filetransfer.ServerStatistics;

public interface ServerStatisticsListener {

    void onStatisticsLoaded(ServerStatisticsTask task, ServerStatistics stats);

    void onStatisticsCancelled(ServerStatisticsTask task);

}
