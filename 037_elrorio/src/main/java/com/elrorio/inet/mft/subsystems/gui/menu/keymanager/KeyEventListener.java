package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

interface KeyEventListener {
    void onAdded(KeyEntry entry);

    void onRemoved(KeyEntry entry);

    void onUpdated(KeyEntry entry);
}
