package com.elrorio.inet.mft.subsystems.gui.operation;

public interface UpdateServiceTaskListener {

    void onOpen(UpdateServiceTask task);

    void onClose(UpdateServiceTask task);

}
