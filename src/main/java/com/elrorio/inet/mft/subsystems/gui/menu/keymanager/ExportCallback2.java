package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface ExportCallback2 {
    void onAction();
}
