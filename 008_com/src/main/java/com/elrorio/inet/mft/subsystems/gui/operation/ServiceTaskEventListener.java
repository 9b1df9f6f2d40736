package com.elrorio.inet.mft.subsystems.gui.operation;

public interface ServiceTaskEventListener {

    void onCompleted(ServiceTaskEvent eventData);

    void onCancelled(ServiceTaskEvent eventData);

}
