package com.elrorio.inet.lb.subsystems.gui;

interface StatusListener {

    void onStart(KeyPairEntryDialog dialog);

    void onStop(KeyPairEntryDialog dialog);

    void onError(KeyPairEntryDialog dialog);

}
