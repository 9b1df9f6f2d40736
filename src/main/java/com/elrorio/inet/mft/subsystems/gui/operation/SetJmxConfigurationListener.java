package com.elrorio.inet.mft.subsystems.gui.operation;

public interface SetJmxConfigurationListener {

    void onCompleted(SetJmxConfigurationTask task);

    void onCancelled(SetJmxConfigurationTask task);
}
