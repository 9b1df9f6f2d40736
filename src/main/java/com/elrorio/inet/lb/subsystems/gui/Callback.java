package com.elrorio.inet.lb.subsystems.gui;

public interface Callback {

    void execute();
}
