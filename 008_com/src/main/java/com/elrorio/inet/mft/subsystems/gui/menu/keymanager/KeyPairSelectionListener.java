package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.keystore.KeyPairRecord;

public interface KeyPairSelectionListener {
    void onKeyPairSelected(KeyStoreManager keyStoreManager, KeyPairRecord record);
    void onKeySelected(KeyStoreManager keyStoreManager);
}
