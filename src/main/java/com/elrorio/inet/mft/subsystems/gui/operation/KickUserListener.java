package com.elrorio.inet.mft.subsystems.gui.operation;

public interface KickUserListener {

    void onCompleted(DeleteMonitorTask task);

    void onCancelled(DeleteMonitorTask task);
}
