package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyOperationHandler {
    void select(String value);
    void confirm();
    void cancel();
}
