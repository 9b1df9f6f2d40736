package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.management.descriptors.Configuration;

public interface ConfigurationTaskListener {
    void completedWithConfiguration(ConfigurationView configurationView, Configuration configuration);
    void completed(ConfigurationView configurationView);
}
