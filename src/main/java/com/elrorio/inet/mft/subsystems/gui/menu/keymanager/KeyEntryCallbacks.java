package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

interface KeyEntryCallbacks {

    public void onAdd(KeyManagerWindow keymanagerwindow);

    public void onEdit(KeyManagerWindow keymanagerwindow);

    public void onDelete(KeyManagerWindow keymanagerwindow);

}
