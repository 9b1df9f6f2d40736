package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.keystore.KeyPairRecord;

public interface KeyPairSelectionListener2 {

    void onKeyPairChosen(KeyPairCreationController creationController, String alias, KeyPairRecord record);

    void onCancelled(KeyPairCreationController creationController);
}
