package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyManagerCallback2 {

  void onAliasChanged(PublicKeyImportTask task, Object value);

  void onAliasRemoved(PublicKeyImportTask task);

}
