package com.elrorio.inet.mft.subsystems.gui.operation;

public interface ServerManagementConfigUpdateListener {
    public void onConfigSet(ServerManagementConfigUpdateTask task);

    public void onCancelled(ServerManagementConfigUpdateTask task);
}
