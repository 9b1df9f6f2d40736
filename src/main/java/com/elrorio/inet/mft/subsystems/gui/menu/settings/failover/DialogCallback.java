package com.elrorio.inet.mft.subsystems.gui.menu.settings.failover;

public interface DialogCallback {

    void onDismissed();

}
