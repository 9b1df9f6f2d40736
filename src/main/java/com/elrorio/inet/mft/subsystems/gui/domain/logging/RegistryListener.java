package com.elrorio.inet.mft.subsystems.gui.domain.logging;

public interface RegistryListener {
    void onRegistered(String domainName, String registryKey);
}
