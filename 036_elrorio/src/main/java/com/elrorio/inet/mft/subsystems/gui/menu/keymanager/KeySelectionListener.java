package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

interface KeySelectionListener {

    void selectionChanged(KeyListPane source);
}
