package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import org.bouncycastle.openpgp.PGPSecretKeyRing;

public interface PgpKeyManagerCallback {
  void onKeyAdded(KeyManagerView view, String alias, PGPSecretKeyRing keyRing);
  
  void onKeyRemoved(KeyManagerView view);
}
