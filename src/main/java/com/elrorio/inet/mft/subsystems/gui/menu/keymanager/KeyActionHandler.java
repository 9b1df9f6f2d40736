package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyActionHandler {

    public abstract void handleKey(KeyItem keyitem);
}
