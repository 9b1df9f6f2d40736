package com.elrorio.inet.mft.subsystems.gui.domain.services;

public interface PartnerUserException {
    void firstAction(ServiceButtonPanel panel);
    void secondAction(ServiceButtonPanel panel);
    void thirdAction(ServiceButtonPanel panel);
}
