package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

interface PasswordDialogListener {
    void onEntryAdded(PasswordDialog dialog);
    void onEntryRemoved(PasswordDialog dialog);
    void onEntryChanged(PasswordDialog dialog);
}
