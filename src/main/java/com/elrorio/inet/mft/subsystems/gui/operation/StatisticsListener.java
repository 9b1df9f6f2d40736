package com.elrorio.inet.mft.subsystems.gui.operation;

public interface StatisticsListener {

    void onCompleted(DomainDescriptionTask task);

    void onCancelled(DomainDescriptionTask task);
}
