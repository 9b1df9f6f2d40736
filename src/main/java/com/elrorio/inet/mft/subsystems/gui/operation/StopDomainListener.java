package com.elrorio.inet.mft.subsystems.gui.operation;

public interface StopDomainListener {

    void onCompleted(DeleteReverseProxyTask task);

    void onCancelled(DeleteReverseProxyTask task);
}
