package com.elrorio.inet.mft.subsystems.gui.operation;

public interface ItemActionListener {
    void onAdded(ApplyConfigurationTask task);

    void onRemoved(ApplyConfigurationTask task);
}
