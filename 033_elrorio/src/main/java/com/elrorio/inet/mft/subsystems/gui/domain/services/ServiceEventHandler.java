package com.elrorio.inet.mft.subsystems.gui.domain.services;

public interface ServiceEventHandler
{

    void onAdded(FeatureEditor wizard);

    void onUpdated(FeatureEditor wizard);

    void onRemoved(FeatureEditor wizard);

}
