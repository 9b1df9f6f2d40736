package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

interface PgpKeyEventListener {
    void onKeyAdded(KeyEntry keyPair);

    void onKeyRemoved(KeyEntry keyPair);
}
