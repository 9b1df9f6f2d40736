package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface ResultListener {
    void onResult(KeyFileHandler fileHandler);
}
