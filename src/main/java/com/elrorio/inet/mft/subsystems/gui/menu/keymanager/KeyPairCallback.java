package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.keystore.KeyPairRecord;

public interface KeyPairCallback {
    void onKeySelected(KeyPairImportTask task);

    void onKeyPairSelected(KeyPairImportTask task, KeyPairRecord keyPairRecord);
}
