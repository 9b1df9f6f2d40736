package com.elrorio.inet.mft.subsystems.gui.operation;

public interface SearchingConfigUpdateListener {
    public void onConfigSet(SearchingConfigUpdateTask task);

    public void onCancelled(SearchingConfigUpdateTask task);
}
