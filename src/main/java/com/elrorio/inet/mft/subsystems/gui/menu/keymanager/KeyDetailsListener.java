package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyDetailsListener {

    void actionRequested(KeyDetailsPanel panel);
}
