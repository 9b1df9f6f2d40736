package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyOperationListener {

    void onMessage(String message);
    
    void onWarning(String warning);

    void onCancel();
    
}
