package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

interface KeyManagerListener2 {

    void handleAdd(KeyImportDialog dialog);

    void handleEdit(KeyImportDialog dialog);

    void handleRemove(KeyImportDialog dialog);
}
