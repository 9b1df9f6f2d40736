package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

interface KeyImportListener {

    void onKeyImported(KeyEntryDialog3 dialog);

    void onImportFailed(KeyEntryDialog3 dialog);

    void onImportCancelled(KeyEntryDialog3 dialog);
}
