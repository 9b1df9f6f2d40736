package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyDialogCallback {

    void finish();

    void cancel();

    void accept(String str);
}
