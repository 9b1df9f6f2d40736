package com.elrorio.inet.mft.subsystems.gui;

public interface ServiceCallbackListener {

    void onCompleted(MonitorStoreTask task);

    void onCancelled(MonitorStoreTask task);
}
