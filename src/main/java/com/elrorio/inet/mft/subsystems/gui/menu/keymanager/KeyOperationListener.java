package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyOperationListener {

    void notifyKeyUpdated(KeyFileLoadTask keyfileloadtask, Object obj);

    void notifyKeySelected(KeyFileLoadTask keyfileloadtask);
}
