package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

interface KeyEntryListener {

    void entrySelected(KeySignaturesDialog entry);
}
