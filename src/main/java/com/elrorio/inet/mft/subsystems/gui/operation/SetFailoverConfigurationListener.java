package com.elrorio.inet.mft.subsystems.gui.operation;

public interface SetFailoverConfigurationListener {

    void onCompleted(SetFailoverConfigurationTask task);

    void onCancelled(SetFailoverConfigurationTask task);
}
