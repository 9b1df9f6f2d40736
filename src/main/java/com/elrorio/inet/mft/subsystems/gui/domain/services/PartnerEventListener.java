package com.elrorio.inet.mft.subsystems.gui.domain.services;

public interface PartnerEventListener {

    void onAdded(ValidationFailure failure);

    void onUpdated(ValidationFailure failure);

    void onRemoved(ValidationFailure failure);

}
