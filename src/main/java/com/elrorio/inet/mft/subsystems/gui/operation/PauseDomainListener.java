package com.elrorio.inet.mft.subsystems.gui.operation;

public interface PauseDomainListener {

    void onCompleted(SetEmailServiceConfigurationTask task);

    void onCancelled(SetEmailServiceConfigurationTask task);
}
