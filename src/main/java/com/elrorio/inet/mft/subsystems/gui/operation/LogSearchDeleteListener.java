package com.elrorio.inet.mft.subsystems.gui.operation;

public interface LogSearchDeleteListener {
    public void onDeleted(LogSearchDeleteTask task);

    public void onCancelled(LogSearchDeleteTask task);
}
