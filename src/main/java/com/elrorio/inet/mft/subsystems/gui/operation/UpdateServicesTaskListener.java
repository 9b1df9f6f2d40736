package com.elrorio.inet.mft.subsystems.gui.operation;

public interface UpdateServicesTaskListener {

    void onOpen(UpdateServicesTask task);

    void onClose(UpdateServicesTask task);

}
