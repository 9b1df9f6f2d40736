package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyActionListener2 {

    void onKeyEvent(PgpPublicKeyExporter keyExporter);
}
