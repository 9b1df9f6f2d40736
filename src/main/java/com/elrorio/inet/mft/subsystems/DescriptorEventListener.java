package com.elrorio.inet.mft.subsystems;

public interface DescriptorEventListener {
    void handleAdded(ConnectionSettingsDialog settingsDialog);

    void handleUpdated(ConnectionSettingsDialog settingsDialog);

    void handleDeleted(ConnectionSettingsDialog settingsDialog);

    void handleRenamed(ConnectionSettingsDialog settingsDialog);
}
