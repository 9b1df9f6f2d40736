package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.filetransfer.DomainStatistics;

public interface DomainStatisticsListener {

    void onCompleted(DomainStatisticsTask task, DomainStatistics statistics);

    void onCancelled(DomainStatisticsTask task);
}
