package com.elrorio.inet.mft.subsystems.gui.domain.services;

public interface ServiceListener {

    void onAccepted(ServiceSetupDialog setup);

    void onRejected(ServiceSetupDialog setup);
}
