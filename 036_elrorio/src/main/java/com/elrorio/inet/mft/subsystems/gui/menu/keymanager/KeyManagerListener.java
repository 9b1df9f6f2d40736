package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public interface KeyManagerListener {

    void onLoaded(PgpKeyPanel panel);

    void onRefreshed(PgpKeyPanel panel);

    void onSecretKeyRingAdded(PgpKeyPanel panel, String alias, PGPSecretKeyRing ring);

    void onPublicKeyRingAdded(PgpKeyPanel panel, String alias, PGPPublicKeyRing ring);

    void onSecretKeyRingRemoved(PgpKeyPanel panel, String alias, PGPSecretKeyRing ring);

    void onPublicKeyRingRemoved(PgpKeyPanel panel, String alias, PGPPublicKeyRing ring);

    void onPublicKeyAdded(PgpKeyPanel panel, String alias, PGPPublicKey key);

    void onPublicKeyRemoved(PgpKeyPanel panel, String alias, PGPPublicKey key);

}
