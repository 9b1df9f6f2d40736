package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyOperationCallback {

    public void handle(CsrExporter exporter);

}
