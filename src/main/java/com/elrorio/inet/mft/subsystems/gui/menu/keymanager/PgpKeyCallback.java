package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import org.bouncycastle.openpgp.PGPPublicKeyRing;

interface PgpKeyCallback {

    void onKeyCreated(PgpKeySigner source, String userName, PGPPublicKeyRing keyRing);

    void onCancelled(PgpKeySigner source);
}
