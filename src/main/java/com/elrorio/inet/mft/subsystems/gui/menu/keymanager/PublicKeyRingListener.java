package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import org.bouncycastle.openpgp.PGPPublicKeyRing;

interface PublicKeyRingListener {
    void onRingAdded(PgpKeySigner pgpKeySigner, String s, PGPPublicKeyRing publicKeyRing);
    void onRingRemoved(PgpKeySigner pgpKeySigner);
}
