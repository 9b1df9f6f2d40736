package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public interface KeyStoreListener2 {

    public void addKeyStore(KeyManagerPanel panel);

    public void removeKeyStore(KeyManagerPanel panel);

    public void addSecretKeyRing(KeyManagerPanel panel, String alias, PGPSecretKeyRing secretKeyRing);

    public void addPublicKeyRing(KeyManagerPanel panel, String alias, PGPPublicKeyRing publicKeyRing);

    public void removeSecretKeyRing(KeyManagerPanel panel, String alias, PGPSecretKeyRing secretKeyRing);

    public void removePublicKeyRing(KeyManagerPanel panel, String alias, PGPPublicKeyRing publicKeyRing);

    public void addPublicKey(KeyManagerPanel panel, String alias, PGPPublicKey publicKey);

    public void removePublicKey(KeyManagerPanel panel, String alias, PGPPublicKey publicKey);

}
