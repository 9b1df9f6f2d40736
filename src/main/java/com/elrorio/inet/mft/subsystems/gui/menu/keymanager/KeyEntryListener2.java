package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

interface KeyEntryListener2 {

    void onCreated(KeyEntryDialog4 keyEntry);

    void onUpdated(KeyEntryDialog4 keyEntry);

    void onDeleted(KeyEntryDialog4 keyEntry);

}
