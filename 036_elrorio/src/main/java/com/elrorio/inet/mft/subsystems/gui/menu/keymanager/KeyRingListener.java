package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import org.bouncycastle.openpgp.PGPSecretKeyRing;

public interface KeyRingListener {


    void onSecretKeyRingAdded(SecretKeyRingPresenter presenter, String alias, PGPSecretKeyRing ring);

    void onDismiss(SecretKeyRingPresenter presenter);

}
