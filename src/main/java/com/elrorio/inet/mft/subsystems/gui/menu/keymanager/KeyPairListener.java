package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.keystore.KeyPairRecord;

public interface KeyPairListener {
    void onKeyPairAdded(KeystoreLoadTask task, KeyPairRecord keyPairRecord);

    void onKeyDeleted(KeystoreLoadTask task);
}
