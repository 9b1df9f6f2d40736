package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.keystore.KeyPairRecord;

public interface KeyPairEventListener {
    void onEntryAdded(KeyPairPanel entry);
    void onEntryRemoved(KeyPairPanel entry);
    void onPairAdded(KeyPairPanel entry, String alias, KeyPairRecord record);
    void onPairRemoved(KeyPairPanel entry, String alias, KeyPairRecord record);
    void onPairUpdated(KeyPairPanel entry, String alias, KeyPairRecord record);
    void onPairDeleted(KeyPairPanel entry, String alias, KeyPairRecord record);
}
