package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

interface KeyActionListener {
  void onConfirm(KeyPairDialog dlg);

  void onCancel(KeyPairDialog dlg);
}
