package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface PublicKeyItemListener {
    void onItemAdded(SecretKeyFileSaver item);
    void onItemRemoved(SecretKeyFileSaver item);
}
