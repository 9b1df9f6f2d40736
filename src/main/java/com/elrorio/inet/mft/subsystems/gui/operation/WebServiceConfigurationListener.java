package com.elrorio.inet.mft.subsystems.gui.operation;

public interface WebServiceConfigurationListener {

    void onCompleted(WebServiceConfigurationTask task);

    void onCancelled(WebServiceConfigurationTask task);
}
