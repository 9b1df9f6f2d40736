package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import org.bouncycastle.openpgp.PGPPublicKeyRing;

interface PgpSignCallback {

    void onSigned(PgpKeySigningPresenter source, String userId, PGPPublicKeyRing signedKeyRing);

    void onCancelled(PgpKeySigningPresenter source);
}
