package com.elrorio.inet.mft.subsystems.gui;

public interface OwnerEventListener {
    void onOwnerOpened(SelectionDialog owner);
    void onOwnerClosed(SelectionDialog owner);
}
