package com.elrorio.inet.mft.management.client.gui.domain;

public interface RemoveTaskListener {

    void onCompleted(StopDomainTask task);

    void onCancelled(StopDomainTask task);

}
