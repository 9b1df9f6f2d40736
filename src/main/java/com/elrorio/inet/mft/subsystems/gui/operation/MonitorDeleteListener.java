package com.elrorio.inet.mft.subsystems.gui.operation;

public interface MonitorDeleteListener {
    public void onDeleted(MonitorDeleteTask task);

    public void onCancelled(MonitorDeleteTask task);
}
