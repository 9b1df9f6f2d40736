package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyActionListener {

    public void handle(KeyExportController context);

}
