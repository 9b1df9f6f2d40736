package com.elrorio.inet.lb.subsystems.gui;

public interface MessageListener {
    void showMessage(String message);
    void clear();
}
