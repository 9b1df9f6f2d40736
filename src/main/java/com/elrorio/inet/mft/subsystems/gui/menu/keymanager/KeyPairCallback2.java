package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.keystore.KeyPairRecord;

public interface KeyPairCallback2 {

    void onLoaded(KeyPairDialogController listener, String alias, KeyPairRecord keyPair);
    
    void onCancelled(KeyPairDialogController listener);
    
}
