package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.keystore.KeyPairRecord;

public interface SecretKeyCallback {
    void keyPairAdded(KeyCreationController controller, String userId, KeyPairRecord keyPair);

    void keyPairRemoved(KeyCreationController controller);
}
