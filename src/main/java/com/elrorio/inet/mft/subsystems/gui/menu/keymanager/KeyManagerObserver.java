package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

interface KeyManagerObserver {

    void onOpened(KeyImportDialog2 keyimportdialog2);

    void onClosed(KeyImportDialog2 keyimportdialog2);

    void onChanged(KeyImportDialog2 keyimportdialog2);
}
