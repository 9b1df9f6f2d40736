package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.filetransfer.DomainStatistics;

public interface DomainStatisticsListener {

    void onStatisticsLoaded(FetchDomainStatisticsTask task, DomainStatistics stats);

    void onStatisticsCancelled(FetchDomainStatisticsTask task);

}
