package com.elrorio.inet.mft.subsystems.gui.operation;

public interface StoreMonitorTaskListener {
    void onCompleted(StoreMonitorTask task);
    void onCancelled(StoreMonitorTask task);
}
