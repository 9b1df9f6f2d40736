package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface PublicKeyExporterListener {
    void onEvent(PublicKeyExporter entry);
}
