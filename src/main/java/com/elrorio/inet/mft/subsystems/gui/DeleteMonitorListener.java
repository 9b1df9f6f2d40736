package com.elrorio.inet.mft.subsystems.gui;

public interface DeleteMonitorListener {

    void onDeleteCompleted(DeleteMonitorTask task);

    void onDeleteCancelled(DeleteMonitorTask task);

}
