package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

interface KeyDialogCallback2 {

    void onAdd(PasswordEntryDialog dialog);

    void onEdit(PasswordEntryDialog dialog);

    void onDelete(PasswordEntryDialog dialog);

}
