package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import org.bouncycastle.openpgp.PGPSecretKeyRing;

public interface PublicKeyCallback {
    void publicKeyAdded(PgpKeyCreationController controller, String userId, PGPSecretKeyRing pgpKeyPair);

    void publicKeyRemoved(PgpKeyCreationController controller);
}
