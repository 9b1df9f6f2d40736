package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface ResultCallback {

    void onResult(PublicKeyExportController controller);
}
