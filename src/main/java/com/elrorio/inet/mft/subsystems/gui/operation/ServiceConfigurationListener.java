package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.management.descriptors.Configuration;

public interface ServiceConfigurationListener {

    void onCompleted(ServiceConfigurationTask task, Configuration configuration);

    void onCancelled(ServiceConfigurationTask task);
}
