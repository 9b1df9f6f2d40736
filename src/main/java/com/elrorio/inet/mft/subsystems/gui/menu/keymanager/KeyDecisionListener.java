package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

interface KeyDecisionListener {
    void onAccept(KeyManagerContext context);
    void onReject(KeyManagerContext context);
}
