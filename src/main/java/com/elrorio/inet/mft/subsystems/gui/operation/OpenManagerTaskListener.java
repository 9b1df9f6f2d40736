package com.elrorio.inet.mft.subsystems.gui.operation;

public interface OpenManagerTaskListener {

    void onOpen(OpenManagerTask task);

    void onClose(OpenManagerTask task);

}
