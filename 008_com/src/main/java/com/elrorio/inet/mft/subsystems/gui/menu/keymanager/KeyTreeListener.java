package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

interface KeyTreeListener {

    void onAccept(KeyTreeController controller);

    void onReject(KeyTreeController controller);

    void onClose(KeyTreeController controller);
}
