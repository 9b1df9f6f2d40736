package com.elrorio.inet.lb.subsystems.gui;

public interface ResultCallback2 {
    void onResult(KeyInfoPanel context);
}
