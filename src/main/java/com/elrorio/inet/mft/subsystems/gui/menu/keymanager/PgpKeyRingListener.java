package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import org.bouncycastle.openpgp.PGPSecretKeyRing;

public interface PgpKeyRingListener {
  void onPgpKeyRingAdded(KeyGenController tab, String alias, PGPSecretKeyRing keyRing);

  void onPgpKeyRingsChanged(KeyGenController tab);
}
