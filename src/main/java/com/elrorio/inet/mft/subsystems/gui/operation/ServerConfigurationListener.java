package com.elrorio.inet.mft.subsystems.gui.operation;

public interface ServerConfigurationListener {

    void onCompleted(ServerConfigurationTask task);

    void onCancelled(ServerConfigurationTask task);
}
