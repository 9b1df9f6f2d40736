package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

interface KeyEntryListener5 {

    void onCreated(KeyEntryDialog2 keyEntryDialog2);

    void onUpdated(KeyEntryDialog2 keyEntryDialog2);

    void onRemoved(KeyEntryDialog2 keyEntryDialog2);
}
