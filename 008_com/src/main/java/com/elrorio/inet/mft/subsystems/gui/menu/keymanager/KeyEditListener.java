package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

interface KeyEditListener {
    void onAddKey(KeyOptionsDialog dialog);
    void onRemoveKey(KeyOptionsDialog dialog);
}
