package com.elrorio.inet.mft.subsystems.gui.operation;

public interface DomainDeleteListener {
    void onCompleted(DeleteDomainTask task);
    void onCancelled(DeleteDomainTask task);
}
