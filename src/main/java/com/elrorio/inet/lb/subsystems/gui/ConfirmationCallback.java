package com.elrorio.inet.lb.subsystems.gui;

public interface ConfirmationCallback {
    void confirmWith(String string);

    void alternateWith(String string);

    void decline();
}
