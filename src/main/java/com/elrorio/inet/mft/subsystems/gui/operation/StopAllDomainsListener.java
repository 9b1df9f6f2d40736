package com.elrorio.inet.mft.subsystems.gui.operation;

public interface StopAllDomainsListener {
    void onStopped(StopAllDomainsTask task);
    void onStopCancelled(StopAllDomainsTask task);
}
