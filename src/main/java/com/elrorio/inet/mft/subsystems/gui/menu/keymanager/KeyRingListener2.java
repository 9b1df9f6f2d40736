package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public interface KeyRingListener2 {

    void onPublicKeyRing(KeyFileImporter fileController, String ringName, PGPPublicKeyRing ring);

    void onSecretKeyRing(KeyFileImporter fileController, String ringName, PGPSecretKeyRing ring);

    void onRemoved(KeyFileImporter fileController);
}
