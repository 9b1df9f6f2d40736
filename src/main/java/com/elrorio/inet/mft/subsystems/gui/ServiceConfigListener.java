package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.management.descriptors.Configuration;

public interface ServiceConfigListener {

    void onCompleted(ServiceConfigurationTask task);

    void onSaved(ServiceConfigurationTask serviceConfigurationTask, Configuration newConfiguration);
}
