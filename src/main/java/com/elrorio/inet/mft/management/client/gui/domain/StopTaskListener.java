package com.elrorio.inet.mft.management.client.gui.domain;

public interface StopTaskListener {

    void onCompleted(StartDomainTask task);

    void onCancelled(StartDomainTask task);

}
