package com.elrorio.inet.mft.management.client.gui.domain;

public interface PauseTaskListener {

    void onCompleted(PauseDomainTask task);

    void onCancelled(PauseDomainTask task);

}
