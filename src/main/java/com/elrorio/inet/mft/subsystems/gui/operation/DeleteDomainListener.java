package com.elrorio.inet.mft.subsystems.gui.operation;

public interface DeleteDomainListener {

    void onCompleted(DeleteDomainTask task);

    void onCancelled(DeleteDomainTask task);
}
