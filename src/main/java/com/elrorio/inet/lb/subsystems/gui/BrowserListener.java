package com.elrorio.inet.lb.subsystems.gui;

interface BrowserListener {
    void onOpened(KeyPairDialog browser);

    void onClosed(KeyPairDialog browser);
    void onChanged(KeyPairDialog browser);
}
