package com.elrorio.inet.mft.subsystems.gui.operation;

public interface ManagementAccessUpdateListener {
    
    public void onConfigSet(ManagementAccessUpdateTask task);

    public void onCancelled(ManagementAccessUpdateTask task);
}
