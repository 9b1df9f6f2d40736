package com.elrorio.inet.mft.subsystems.gui.operation;

public interface ServiceTaskListener {

    void onCompleted(ServiceTask task);

    void onCancelled(ServiceTask task);
}
