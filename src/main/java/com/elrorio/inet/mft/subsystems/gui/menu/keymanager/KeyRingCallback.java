package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import org.bouncycastle.openpgp.PGPSecretKeyRing;

public interface KeyRingCallback {

    void acceptSecretKeyRing(KeyRingGenerationTask ringGenerationTask, String alias, PGPSecretKeyRing secretKeyRing);

    void removeKeyRing(KeyRingGenerationTask ringGenerationTask);

}
