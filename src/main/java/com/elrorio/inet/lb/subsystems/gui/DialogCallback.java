package com.elrorio.inet.lb.subsystems.gui;

public interface DialogCallback {

    void onDismissed();
    
}
